/*
 * The three intro pages, each bound to its layout; ordinal() follows declaration order, so
 * reordering the constants reorders the slides.
 */
package ali.rezaee.teacherz.Enum;

import ali.rezaee.teacherz.R;

import androidx.annotation.LayoutRes;

/**
 * The intro slides, in the order they are shown; each constant names the layout of one page.
 */
public enum ModelObject {
    SLIDE_1(R.layout.layout_intro_slide_1),
    SLIDE_2(R.layout.layout_intro_slide_2),
    SLIDE_3(R.layout.layout_intro_slide_3);

    /**
     * Set once in the constructor and final, so each slide always maps to one layout.
     */
    @LayoutRes
    private final int layoutRes;

    ModelObject(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @LayoutRes
    public int getLayoutRes() {
        return layoutRes;
    }
}
