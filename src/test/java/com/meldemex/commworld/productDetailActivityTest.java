package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.meldemex.commworld.server.serverApis;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class productDetailActivityTest extends AppTestBase {

    @Test
    public void browseToAProductAndOrderTwo() throws Exception {
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        // Menu position 3 is the product categories entry.
        openMenu(home, 3);
        Activity categories = startNext(home);
        assertEquals(technicianProductCategoryActivity.class, categories.getClass());
        final ListView categoryList = (ListView) categories.findViewById(R.id.lv_category);
        waitFor(() -> categoryList.getAdapter() != null);
        // getView builds the first row from the adapter without laying out the list.
        assertEquals("Routers", text(categoryList.getAdapter().getView(0, null, categoryList), R.id.txt_name));

        categoryList.performItemClick(null, 0, 0);
        Activity catalog = startNext(categories);
        final ListView productList = (ListView) catalog.findViewById(R.id.lv_products);
        waitFor(() -> productList.getAdapter() != null);
        assertEquals(2, productList.getAdapter().getCount());
        View row = productList.getAdapter().getView(0, null, productList);
        assertEquals("CW-R200 Dual Band Router", text(row, R.id.txt_name));
        assertEquals("₹ 150", text(row, R.id.txt_price));

        productList.performItemClick(null, 0, 0);
        Intent open = shadowOf(catalog).getNextStartedActivity();
        // The extras carry the product's fields; the image path is the image base plus the
        // product's relative path.
        assertEquals("101", open.getStringExtra("productId"));
        assertEquals("Dual band router with four gigabit ports", open.getStringExtra("Detail"));
        assertEquals(serverApis.IMAGE_BASE_API + "images/products/101.png", open.getStringExtra("ImagePath"));
        final Activity detail = Robolectric.buildActivity(productDetailActivity.class, open).setup().get();
        assertEquals("₹ 200", text(detail, R.id.txt_mrp_price));
        assertEquals("₹ 150", text(detail, R.id.txt_sp_price));
        // The discount is (SP - MRP) / MRP as a percent: (150 - 200) / 200 gives -25.0%; the total
        // starts at one item, 150.0.
        assertEquals("-25.0%", text(detail, R.id.txt_discount));
        assertEquals("Total Price : ₹ 150.0", text(detail, R.id.txt_total_price));

        // An empty quantity hides the total and makes submit refuse with a toast.
        type(detail, R.id.edt_qty, "");
        assertEquals(View.GONE, detail.findViewById(R.id.txt_total_price).getVisibility());
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter quantity", ShadowToast.getTextOfLatestToast());

        type(detail, R.id.edt_qty, "2");
        // Typing 2 updates the total at once: 2 × 150 gives 300.0.
        assertEquals("Total Price : ₹ 300.0", text(detail, R.id.txt_total_price));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> detail.findViewById(R.id.ly_order_successful).getVisibility() == View.VISIBLE);

        // The newest Orders record is the order just placed; its number must match the one the
        // screen shows.
        JSONArray orders = backend.records().getJSONArray("Orders");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("" + order.getInt("OrderNo"), text(detail, R.id.txt_order_no));
        assertEquals("101", order.getString("ProductId"));
        assertEquals("2", order.getString("Qty"));
        assertEquals("11", order.getString("UserId"));

        // The home icon finishes the detail, the catalog and the categories together.
        detail.findViewById(R.id.img_home).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(catalog.isFinishing());
        assertTrue(categories.isFinishing());
    }

    @Test
    public void aFractionalTotalAndDiscountShowWhereTheLocaleWritesDecimalCommas() throws Exception {
        // The default locale is saved and restored in finally, so later tests keep their number
        // formatting.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Intent open = new Intent(app(), productDetailActivity.class).putExtra("productId", "301").putExtra("Name", "Patch cord")
                    .putExtra("Detail", "2 m").putExtra("MRP", "60").putExtra("SP", "49.99").putExtra("ImagePath", "");
            Activity detail = Robolectric.buildActivity(productDetailActivity.class, open).setup().get();
            // (49.99 - 60) / 60 × 100 is -16.683..., shown to two decimals as -16.68 with a dot;
            // one item totals 49.99.
            assertEquals("-16.68%", text(detail, R.id.txt_discount));
            assertEquals("Total Price : ₹ 49.99", text(detail, R.id.txt_total_price));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void sparePartsAreListedNumberedWithTheirPrice() throws Exception {
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        // Menu position 4 opens the spare parts screen.
        openMenu(home, 4);
        Activity spareParts = startNext(home);
        final RecyclerView list = (RecyclerView) spareParts.findViewById(R.id.rv_spare_parts);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());

        // Measuring and laying out the list makes it create rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View second = list.getChildAt(1);
        assertEquals("a row is as wide as the list", 1080, second.getWidth());
        // Rows are numbered from one, so the second shows "2."; this screen writes prices as "Rs."
        // rather than "₹".
        assertEquals("2.", text(second, R.id.txt_id));
        assertEquals("RJ45 connector (pack of 10)", text(second, R.id.txt_name));
        assertEquals("Rs. 90", text(second, R.id.txt_price));

        // closeWhileLoading holds the backend's lock, so the new screen's request stays unanswered
        // until the screen is destroyed, and its loading dialog must be gone.
        closeWhileLoading(technicianSparePartsActivity.class);
    }
}
