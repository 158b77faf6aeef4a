/*
 * Shows a menu of actions for one teaching profile, which the caller picks through the
 * RowPosition, ProfileId and StatusId extras. onCreate hides every item and then reveals only
 * those that fit the profile's status. onClickMenuItem hands the clicked item's view id back to
 * the caller with RESULT_OK, along with the row position and profile id it received, and closes
 * the menu.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.enums.ProfileStatus;

import androidx.appcompat.app.AppCompatActivity;

public class TeachProfileMenuActivity extends AppCompatActivity
{
    public LinearLayout activeItem ,
            inactiveItem ,
            showCauseBlockedItem ,
            showCauseRejectedItem ,
            cancelEditItem ,
            removeItem ;
    /**
     * Passed in unchanged and echoed back in the result, so the caller can find the list row and
     * profile the chosen action applies to.
     */
    public int rowPosition;
    public long profileId;
    public int statusId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_teach_profile_menu);

        activeItem = (LinearLayout) findViewById(R.id.btnTeachProfileMenuActive);
        inactiveItem = (LinearLayout) findViewById(R.id.btnTeachProfileMenuInactive);
        showCauseBlockedItem = (LinearLayout) findViewById(R.id.btnTeachProfileMenuShowCauseBlocked);
        showCauseRejectedItem = (LinearLayout) findViewById(R.id.btnTeachProfileMenuShowCauseRejected);
        cancelEditItem = (LinearLayout) findViewById(R.id.btnTeachProfileMenuCancelEdit);
        removeItem = (LinearLayout) findViewById(R.id.btnTeachProfileMenuRemove);

        // The starting intent must carry these three extras, because the bundle from getExtras()
        // is read directly.
        rowPosition = getIntent().getExtras().getInt("RowPosition");
        profileId = getIntent().getExtras().getLong("ProfileId");
        statusId = getIntent().getExtras().getInt("StatusId");

        // Hiding everything first makes the checks below purely additive, so a status that matches
        // none of them leaves an empty menu.
        activeItem.setVisibility(View.GONE);
        inactiveItem.setVisibility(View.GONE);
        showCauseBlockedItem.setVisibility(View.GONE);
        showCauseRejectedItem.setVisibility(View.GONE);
        cancelEditItem.setVisibility(View.GONE);
        removeItem.setVisibility(View.GONE);

        // Examples: Ok shows inactiveItem and removeItem. EditNotOk shows showCauseRejectedItem,
        // cancelEditItem and removeItem. Blocked shows only showCauseBlockedItem, since Blocked is
        // absent from the removeItem list.
        if(statusId == ProfileStatus.Ok.value)
            inactiveItem.setVisibility(View.VISIBLE);
        if(statusId == ProfileStatus.Disabled.value)
            activeItem.setVisibility(View.VISIBLE);
        if(statusId == ProfileStatus.NewNotOk.value || statusId == ProfileStatus.EditNotOk.value)
            showCauseRejectedItem.setVisibility(View.VISIBLE);
        if(statusId == ProfileStatus.EditOnTemporarily.value || statusId == ProfileStatus.EditOnRequest.value || statusId == ProfileStatus.EditNotOk.value)
            cancelEditItem.setVisibility(View.VISIBLE);
        if(statusId == ProfileStatus.Ok.value || statusId == ProfileStatus.NewOnTemporarily.value || statusId == ProfileStatus.NewOnRequest.value
                || statusId == ProfileStatus.NewNotOk.value || statusId == ProfileStatus.EditOnTemporarily.value
                || statusId == ProfileStatus.EditOnRequest.value || statusId == ProfileStatus.EditNotOk.value
                || statusId == ProfileStatus.Disabled.value)
            removeItem.setVisibility(View.VISIBLE);
        if(statusId == ProfileStatus.Blocked.value)
            showCauseBlockedItem.setVisibility(View.VISIBLE);


    }

    /**
     * SelectedItem is the clicked view's id, which the caller can compare with the item ids above.
     * Only RESULT_OK is ever set here.
     */
    public void onClickMenuItem(View view)
    {
        Intent intent = new Intent();
        intent.putExtra("RowPosition", rowPosition);
        intent.putExtra("ProfileId", profileId);
        intent.putExtra("SelectedItem", view.getId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
