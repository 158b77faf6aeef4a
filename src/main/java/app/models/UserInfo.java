/*
 * Every string starts empty, not null, and every number at zero, so fields can be read before any
 * sign-in has filled them.
 */
package app.models;

/**
 * The signed-in user (Global.sessionHolder), filled from OnlineUserInfo. A new holder is a guest
 * with no token who browses all cities.
 */
public class UserInfo {
    public String token = "";
    public boolean blocked;
    public int userKind;
    public long userId;
    public String firstName = "";
    public String lastName = "";
    public int gender;
    public String mobile = "";
    public int cityId;
    public String cityName = "";
    /**
     * activeCityId starts at 0 together with the default name, matching the all-cities view of a
     * new holder.
     */
    public int activeCityId;
    public String activeCityName = "همه شهرها";
    public boolean hasPhoto;
    public String email = "";
    public String birthDate = "";
    public int remainCreditDays;
    /**
     * teacherGrade is a raw int; compare it with ProfileType values, where 0 is Normal.
     */
    public int teacherGrade;
    public String photoFileName = "";
    public int countUnseenMessages;
}
