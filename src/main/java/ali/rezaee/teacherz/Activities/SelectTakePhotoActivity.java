/*
 * Offers camera and gallery, plus remove when a photo already exists, and reports the tapped
 * choice to the caller. Each button builds a result Intent through IntentFactory.createIntent with
 * the extra key "SelectedTakeMode" set to "Camera", "Gallery" or "Remove", then sets RESULT_OK and
 * finishes. Closing the screen any other way sets no result here.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.IntentFactory;

import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class SelectTakePhotoActivity extends AppCompatActivity {

    public LinearLayout cameraButton, galleryButton, removeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_take_photo);

        cameraButton = (LinearLayout) findViewById(R.id.btnRegisterTakeFromCamera);
        galleryButton = (LinearLayout) findViewById(R.id.btnRegisterTakeFromGallery);
        removeButton = (LinearLayout) findViewById(R.id.btnRegisterRemovePhoto);

        // The caller must start this screen with extras; getBoolean returns false when the "Photo"
        // key is absent, which hides the remove option.
        boolean hasPhoto = getIntent().getExtras().getBoolean("Photo");

        // GONE also takes the view out of the layout, so the two remaining buttons close up.
        removeButton.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent data = IntentFactory.createIntent("SelectedTakeMode", "Camera");

                setResult(RESULT_OK, data);
                finish();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent data = IntentFactory.createIntent("SelectedTakeMode", "Gallery");

                setResult(RESULT_OK, data);
                finish();
            }
        });

        removeButton =  (LinearLayout) findViewById(R.id.btnRegisterRemovePhoto);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent data = IntentFactory.createIntent("SelectedTakeMode", "Remove");

                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
