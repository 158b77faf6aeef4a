/*
 * Picks a title and text string-resource pair from the HelpId extra and shows them under a toolbar
 * whose only action closes the screen.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.R;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the help title and text for one topic, chosen by the int extra "HelpId": 1 teach profiles
 * list, 2 profile info tab, 3 teach titles tab, 4 resume tab, 5 samples tab. Any other value shows
 * the profiles list help.
 */
public class ShowHelpActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A missing extra defaults to 1, which, like any unknown value, falls to the default
        // branch below.
        int helpId = getIntent().getIntExtra("HelpId", 1);
        int titleRes;
        int textRes;
        switch (helpId) {
            case 2:
                titleRes = R.string.help_teach_profile_info_title;
                textRes = R.string.help_teach_profile_info_text;
                break;
            case 3:
                titleRes = R.string.help_teach_profile_titles_title;
                textRes = R.string.help_teach_profile_titles_text;
                break;
            case 4:
                titleRes = R.string.help_teach_profile_resume_title;
                textRes = R.string.help_teach_profile_resume_text;
                break;
            case 5:
                titleRes = R.string.help_teach_profile_sample_title;
                textRes = R.string.help_teach_profile_sample_text;
                break;
            // Covers 1 and every unlisted id; for example, 0 and 9 both show the profiles list
            // help.
            default:
                titleRes = R.string.help_teach_profiles_title;
                textRes = R.string.help_teach_profiles_text;
                break;
        }

        TextView titleView = findViewById(R.id.txtShowHelpTitle);
        TextView textView = findViewById(R.id.txtShowHelpText);
        // setText with an int takes it as a string resource id.
        titleView.setText(titleRes);
        textView.setText(textRes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_show_help_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnShowHelpReturn) {
            finish();
            return true;
        }
        // Other items fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
