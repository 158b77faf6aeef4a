package app.adapters;

import ali.rezaee.teacherz.Enum.ModelObject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per ModelObject constant, in declaration order.
 */
public class ModelPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public Context context;

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // position must be within ModelObject.values(), or this throws
        // ArrayIndexOutOfBoundsException.
        ModelObject modelObject = ModelObject.values()[position];
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(modelObject.getLayoutRes(), collection, false);
        // The page is added to the container here and returned as its own key. That is why isViewFromObject
        // compares by identity and destroyItem removes the object as a View.
        collection.addView(layout);

        return layout;
    }

    public ModelPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return ModelObject.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
