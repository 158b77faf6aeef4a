/*
 * Lets the user add video or audio samples and shows the current ones from Global.teachSampleList.
 * A tap on an add button stores the chosen type in mediaType and checks the count quota with
 * canAddMedia. If the quota allows it, the tap requests both storage permissions under code 201.
 * The permission callback opens a picker (300 for video, 301 for audio), and the result callback
 * checks the file size before starting SampleAddFieldsActivity. The mediaType field carries the
 * choice through all three steps, and onResume keeps the empty state current after returning.
 */
package fragments;

import ali.rezaee.teacherz.Activities.SampleAddFieldsActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TeachSampleAdapter;
import app.ui.UiUtils;

import androidx.core.content.ContextCompat;

import app.enums.MediaType;
import app.enums.ProfileType;

import app.models.Lesson;

import java.io.File;

public class TeachProfileSampleFragment extends Fragment {

    public RecyclerView sampleRecyclerView;
    public LinearLayout addVideoButton, addAudioButton, emptySampleLayout;
    /**
     * This value is forwarded unchanged as the ProfileId extra to SampleAddFieldsActivity.
     */
    public long profileId = 0;
    public boolean sampleChanged = false;
    /**
     * This field holds the type from the last button tap. onRequestPermissionsResult reads it to
     * choose the picker, and onActivityResult reads it to choose the size limit. Its initial 0
     * opens no picker unless it matches a MediaType value.
     */
    public int mediaType = 0;
    public String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onResume() {
        super.onResume();
        // This is the only refresh after returning from SampleAddFieldsActivity, which is started
        // without a result callback.
        updateEmptyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_teach_profile_sample_fragment, container, false);
        emptySampleLayout = view.findViewById(R.id.txtTeachProfileSample);
        sampleRecyclerView = view.findViewById(R.id.teachProfileSampleRecyclerView);
        addVideoButton = view.findViewById(R.id.btnTeachProfileAddVideo);
        addAudioButton = view.findViewById(R.id.btnTeachProfileAddAudio);
        // The global adapter is replaced on each view creation, so it stays the one attached to
        // this list.
        Global.teachSampleAdapter = new TeachSampleAdapter(Global.teachSampleList, requireContext());
        sampleRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        sampleRecyclerView.setAdapter(Global.teachSampleAdapter);

        addVideoButton.setOnClickListener(v -> {
            mediaType = MediaType.Video.value;
            // The quota check runs before any permission request, so a full quota shows a message
            // and stops there.
            if (canAddMedia(this, mediaType)) {
                requestPermissions(storagePermissions, 201);
            }
        });

        addAudioButton.setOnClickListener(v -> {
            mediaType = MediaType.Audio.value;
            if (canAddMedia(this, mediaType)) {
                requestPermissions(storagePermissions, 201);
            }
        });

        updateEmptyView();

        return view;
    }

    public final void updateEmptyView() {
        if (Global.teachSampleList.size() == 0) {
            emptySampleLayout.setVisibility(View.VISIBLE);
            sampleRecyclerView.setVisibility(View.GONE);
        } else {
            sampleRecyclerView.setVisibility(View.VISIBLE);
            emptySampleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the limit by teacher grade and type. The Normal grade uses the normal settings and any
     * other grade the special ones. Any type other than Video gets the audio limit. The method
     * returns true if the file fits, or else shows a message naming the limit and returns false.
     */
    public final boolean isFileSizeValid(String path, int mediaType) {
        int maxSize;
        if (Global.sessionHolder.teacherGrade == ProfileType.Normal.value) {
            if (mediaType == MediaType.Video.value) maxSize = Global.settingsHolder.normalTeacherMaxSizeSampleVideo;
            else maxSize = Global.settingsHolder.normalTeacherMaxSizeSampleAudio;
        } else {
            if (mediaType == MediaType.Video.value) maxSize = Global.settingsHolder.specialTeacherMaxSizeSampleVideo;
            else maxSize = Global.settingsHolder.specialTeacherMaxSizeSampleAudio;
        }

        // limits are configured in megabytes
        File file = new File(path);
        // For example, with maxSize 10 the bound is 10 * 1024 * 1024 = 10485760 bytes, so a file
        // of exactly that size passes and one byte more fails. File.length returns 0 for a path
        // that does not exist, so such a path passes.
        if (file.length() <= maxSize * 1024 * 1024) return true;
        else {
            // The video or audio message is chosen by type, and maxSize is inserted into its text.
            if (mediaType == MediaType.Video.value) {
                UiUtils.showMessageBox(requireContext(), "\u0627\u0646\u062f\u0627\u0632\u0647 \u0641\u0627\u06cc\u0644 \u062a\u0635\u0648\u06cc\u0631\u06cc \u0628\u0632\u0631\u06af \u0627\u0633\u062a!",
                        "\u062d\u062f\u0627\u06a9\u062b\u0631 \u0627\u0646\u062f\u0627\u0632\u0647 \u0641\u0627\u06cc\u0644 \u062a\u0635\u0648\u06cc\u0631\u06cc \u0645\u06cc\u200c\u0628\u0627\u06cc\u0633\u062a " + maxSize + " \u0645\u06af\u0627 \u0628\u0627\u06cc\u062a \u0628\u0627\u0634\u062f.");
            } else UiUtils.showMessageBox(requireContext(), "\u0627\u0646\u062f\u0627\u0632\u0647 \u0641\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u0628\u0632\u0631\u06af \u0627\u0633\u062a!",
                    "\u062d\u062f\u0627\u06a9\u062b\u0631 \u0627\u0646\u062f\u0627\u0632\u0647 \u0641\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u0645\u06cc\u200c\u0628\u0627\u06cc\u0633\u062a " + maxSize + " \u0645\u06af\u0627 \u0628\u0627\u06cc\u062a \u0628\u0627\u0634\u062f.");
        }
        return false;
    }

    /**
     * The fragment is passed in only to supply a context for the message box. The limit is chosen
     * by grade and type in the same way as in isFileSizeValid.
     */
    public static boolean canAddMedia(TeachProfileSampleFragment f, int type) {
        int count = 0;
        int maxCount;
        if (Global.sessionHolder.teacherGrade == ProfileType.Normal.value) {
            if (type == MediaType.Video.value) maxCount = Global.settingsHolder.normalTeacherMaxCountSampleVideo;
            else maxCount = Global.settingsHolder.normalTeacherMaxCountSampleAudio;
        }
        else {
            if (type == MediaType.Video.value) maxCount = Global.settingsHolder.specialTeacherMaxCountSampleVideo;
            else maxCount = Global.settingsHolder.specialTeacherMaxCountSampleAudio;
        }

        // count the samples already stored for this media type
        for (Lesson l: Global.teachSampleList) {
            // Only samples whose kind equals the requested type count toward that type's quota.
            if (l.kind == type) count++;
        }

        // For example, with maxCount 2 and one stored video, count 1 < 2 allows another, while two
        // stored videos are refused. A maxCount of 0 always refuses.
        if (count < maxCount) return true;

        // The message text includes maxCount formatted by UiUtils.persianNumberWord.
        if (type == MediaType.Video.value)
            UiUtils.showMessageBox(f.requireContext(),
                    "\u0634\u0645\u0627 \u0641\u0642\u0637 \u0645\u062c\u0627\u0632 \u0628\u0647 \u0630\u062e\u06cc\u0631\u0647 " + UiUtils.persianNumberWord(maxCount) + " \u0641\u0627\u06cc\u0644 \u062a\u0635\u0648\u06cc\u0631\u06cc \u0647\u0633\u062a\u06cc\u062f!", "");
        else
            UiUtils.showMessageBox(f.requireContext(),
                    "\u0634\u0645\u0627 \u0641\u0642\u0637 \u0645\u062c\u0627\u0632 \u0628\u0647 \u0630\u062e\u06cc\u0631\u0647 " + UiUtils.persianNumberWord(maxCount) + " \u0641\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u0647\u0633\u062a\u06cc\u062f!", "");

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent fieldsIntent;
        // The two request codes come from the pickers in onRequestPermissionsResult: 300 for video
        // and 301 for audio. Both branches are alike except for the RequestCode extra.
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                // The size check uses the mediaType field rather than the request code, so it
                // relies on the field still holding the type that opened this picker.
                if (!isFileSizeValid(UiUtils.getPathFromUri(requireContext(), data.getData()), mediaType)) return;
                fieldsIntent = new Intent(requireContext(), SampleAddFieldsActivity.class);
                fieldsIntent.putExtra("ProfileId", profileId);
                fieldsIntent.putExtra("FilePath", UiUtils.getPathFromUri(requireContext(), data.getData()));
                // The extra 160 marks a video pick, and the extra 161 in the other branch marks an
                // audio pick.
                fieldsIntent.putExtra("RequestCode", 160);
                // The activity is started without awaiting a result, and the list is refreshed
                // later in onResume.
                startActivity(fieldsIntent);
            }
        } else if (requestCode == 301) {
            if (resultCode == Activity.RESULT_OK) {
                if (!isFileSizeValid(UiUtils.getPathFromUri(requireContext(), data.getData()), mediaType)) return;
                fieldsIntent = new Intent(requireContext(), SampleAddFieldsActivity.class);
                fieldsIntent.putExtra("ProfileId", profileId);
                fieldsIntent.putExtra("FilePath", UiUtils.getPathFromUri(requireContext(), data.getData()));
                fieldsIntent.putExtra("RequestCode", 161);
                startActivity(fieldsIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This flag stays true unless a listed permission is denied, so an empty permissions array
        // also leaves it true and opens the picker.
        boolean permissionToStore = true;

        if (requestCode == 201) {
            for (String permission : permissions) {
                // Each permission is checked again through ContextCompat rather than read from
                // grantResults.
                if (ContextCompat.checkSelfPermission(requireActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                    permissionToStore = false;
                    break;
                }
            }

            // Only Video and Audio open a picker, and any other mediaType value does nothing.
            if (permissionToStore) {
                if (mediaType == MediaType.Video.value) {
                    // ACTION_PICK on the MediaStore external content URI returns the chosen item's
                    // URI to onActivityResult under code 300.
                    Intent videoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(videoPickerIntent, 300);
                } else if (mediaType == MediaType.Audio.value) {
                    Intent audioPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    // Code 301 routes the audio result to the second branch of onActivityResult.
                    startActivityForResult(audioPickerIntent, 301);
                }
            }
        }
    }
}
