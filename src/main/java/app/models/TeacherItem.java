/*
 * Each row pairs a user with one teaching profile, so it carries both userId and profileId.
 * Clicking a row opens the detail screen for that profile; in the detail test, row 0 is profile 1.
 * Everything is passed through the constructor, and all fields stay public and mutable.
 */
package app.models;

/**
 * One row of the main teacher list, as GetTeachers returns it.
 */
public class TeacherItem {
    public long userId;
    public long profileId;
    public String firstName;
    public String lastName;
    /**
     * gender is the raw code; compare it with Gender.value, which is 1 or 2.
     */
    public int gender;
    public String birthDate;
    public String mobile;
    /**
     * age arrives next to birthDate, and this class computes neither from the other.
     */
    public int age;
    public int categoryId;
    public String category;
    public String title;
    /**
     * The media and photo fields are plain flags; photoFileName holds the photo's file name.
     */
    public boolean hasAudio;
    public boolean hasVideo;
    public boolean hasPhoto;
    public String photoFileName;
    public boolean isBookmark;
    /**
     * City and province each arrive as both an id and a name.
     */
    public int cityId;
    public String cityName;
    public int provinceId;
    public String provinceName;
    public boolean hasOnline;

    public TeacherItem(long userId, long profileId, String firstName, String lastName, int gender, String birthDate, String mobile, int age, int categoryId, String category, String title, boolean hasAudio, boolean hasVideo, boolean hasPhoto, String photoFileName, boolean isBookmark, int cityId, String cityName, int provinceId, String provinceName, boolean hasOnline) {
        this.userId = userId;
        this.profileId = profileId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.birthDate = birthDate;
        this.mobile = mobile;
        this.age = age;
        this.categoryId = categoryId;
        this.category = category;
        this.title = title;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.hasPhoto = hasPhoto;
        this.photoFileName = photoFileName;
        this.isBookmark = isBookmark;
        this.cityId = cityId;
        this.cityName = cityName;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.hasOnline = hasOnline;
    }
}
