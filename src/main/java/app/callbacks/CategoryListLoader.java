/*
 * Volley success callback for SelectCategoryActivity. It turns a JSON array of category objects
 * into Category entries and appends them to the activity's categories list. It then refreshes the
 * adapter and copies the list into allCategories. Parse errors go to ExceptionToaster, and the
 * retry layout is hidden either way.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.SelectCategoryActivity;

import android.view.View;
import android.widget.Toast;

import app.models.Category;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListLoader implements com.android.volley.Response.Listener {
    public final SelectCategoryActivity activity;

    public CategoryListLoader(SelectCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONArray categoriesArray = (JSONArray) response;
        try {
            // With requestCode 101, an all-groups entry with id 0 is added first, ahead of the
            // server's categories.
            if (activity.requestCode == 101)
                activity.categories.add(new Category(0, "همه گروه\u200cها"));
            for (int i = 0; i < categoriesArray.length(); ++i) {
                JSONObject categoryObject = categoriesArray.getJSONObject(i);
                int categoryId = categoryObject.getInt("CategoryId");
                String categoryTitle = categoryObject.getString("Name");
                activity.categories.add(new Category(categoryId, categoryTitle));
            }
            activity.adapter.notifyDataSetChanged();
            // Copies the whole categories list, including anything it already held before this
            // call; nothing is cleared here.
            activity.allCategories.addAll(activity.categories);
        } catch (Exception e) {
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
        }
        activity.retryLayout.setVisibility(View.GONE);
    }
}
