/*
 * ViewPager subclass that only passes its construction attributes to the framework, so layouts can
 * name it by its own class.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The action pager; plain ViewPager behaviour. */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
