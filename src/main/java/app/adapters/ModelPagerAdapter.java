package app.adapters;

import ali.rezaee.teacherz.Enum.ModelObject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per ModelObject constant, in declaration order.
 */
public class ModelPagerAdapter extends f1.a_2 {
    public Context context;

    @Override
    public Object e(ViewGroup collection, int position) {
        // position must be within ModelObject.values(), or this throws
        // ArrayIndexOutOfBoundsException.
        ModelObject modelObject = ModelObject.values()[position];
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(modelObject.getLayoutRes(), collection, false);
        // The page is added to the container here and returned as its own key. That is why f
        // compares by identity and a removes the object as a View.
        collection.addView(layout);

        return layout;
    }

    public ModelPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void a(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int c() {
        return ModelObject.values().length;
    }

    @Override
    public boolean f(View view, Object object) {
        return view == object;
    }
}
