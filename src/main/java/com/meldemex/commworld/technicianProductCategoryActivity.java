package com.meldemex.commworld;

import android.app.Activity;
import android.os.Bundle;

/**
 * The side menu's "Product catalogue": the category list of productCategoryActivity.
 */
public class technicianProductCategoryActivity extends productCategoryActivity {

    /**
     * Static so productDetailActivity's home button can close this screen too.
     */
    public static Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
