/*
 * Shows a title and an optional body passed in as the "MessageTitle" and "MessageText" intent
 * extras, and the return button closes the box. When the body is empty, its view is removed from
 * the layout so only the title remains.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity showing a message box
 */
public class MessageBoxActivity extends AppCompatActivity
{
    public TextView titleView, textView, returnButton;
    public String title, text;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_message_box);
        titleView = findViewById(R.id.txtMessageTitle);
        textView = findViewById(R.id.txtMessageText);
        returnButton = findViewById(R.id.btnMessageReturn);
        title = getIntent().getExtras().getString("MessageTitle");
        text = getIntent().getExtras().getString("MessageText");

        titleView.setText(title);
        textView.setText(text);

        // GONE rather than INVISIBLE, so the empty body takes no space.
        if(text.isEmpty())
            textView.setVisibility(View.GONE);

        returnButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }
}
