/*
 * Shows a dialog-styled activity whose layout, type, product JSON and PayDetails all come from the
 * launching intent. onCreate calls readExtras before prepareDialogWindow, which needs layoutId,
 * and prepareDialogWindow before initViews, which needs the content view. For type 1 the JSON is
 * parsed into reload products and shown in a horizontal list; tapping a row makes it the only
 * selected product and enables the reload button. Reload returns RESULT_OK with PayDetails
 * rewritten for the chosen product. Back returns RESULT_CANCELED with the pay method set to 0.
 * Both results are put under DATA_KEY.
 */
package lk.bhasha.helakuru.reload_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.reload_module.R;
import lk.bhasha.helakuru.reload_module.adapter.ProductAdapter;
import lk.bhasha.helakuru.reload_module.model.ReloadProductList;
import lk.bhasha.helakuru.reload_module.util.ReloadUtils;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class ReloadDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);

        readExtras(getIntent());
        prepareDialogWindow();

        initViews();
    }

    private void initViews() {
        // Only type 1 sets up the product list; any other type shows the layout as it was
        // inflated.
        if (type == 1) {
            TextView description1 = findViewById(R.id.description_one);
            Typeface typeface = Utils.createFallbackFont(this, lk.bhasha.helakuru.R.font.bindumathi, lk.bhasha.helakuru.R.font.product_sans_regular);
            // The fallback font is applied only when createFallbackFont returns one.
            if (typeface != null) {
                description1.setTypeface(typeface);
            }
            setRecyclerView();

        }
    }

    private void setRecyclerView() {
        // The lambdas below need an effectively final variable, so a one-element array of
        // AtomicReference holds the latest selection; onItemClick replaces slot 0 on every tap.
        AtomicReference<ReloadProductList.ReloadProduct>[] selectedProduct = new AtomicReference[]{new AtomicReference<>()};

        RecyclerView recyclerView = findViewById(R.id.product_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        Gson gson = new Gson();
        Type type = new TypeToken<List<ReloadProductList.ReloadProduct>>() {
        }.getType();
        // data must be a JSON array of products. The parsed list is then passed to
        // ReloadUtils.getFilteredProductList with 200, and the adapter shows only what that call
        // returns.
        List<ReloadProductList.ReloadProduct> reloadProductList = gson.fromJson(data, type);
        reloadProductList = ReloadUtils.getFilteredProductList(reloadProductList, 200);


        ReloadProductAdapter adapter = new ReloadProductAdapter(reloadProductList, new ProductAdapter.OnItemClickListener<ReloadProductList.ReloadProduct>() {
            @Override
            public void onItemClick(ReloadProductList.ReloadProduct item) {
                // A product enables the reload button and colours it with the primary colour; a
                // null item disables the button and greys it out.
                if (item != null) {
                    findViewById(R.id.tv_reload).setEnabled(true);
                    ((TextView) findViewById(R.id.tv_reload)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    selectedProduct[0] = new AtomicReference<>(item);
                } else {
                    findViewById(R.id.tv_reload).setEnabled(false);
                    ((TextView) findViewById(R.id.tv_reload)).setTextColor(getResources().getColor(R.color.light_gray_color));
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Reload sends the current selection with RESULT_OK.
        findViewById(R.id.tv_reload).setOnClickListener(view -> {
            sendProductSelectResult(selectedProduct[0].get(), Activity.RESULT_OK);
        });

        // Back also passes the selection, but the cancel branch of sendProductSelectResult does
        // not use it.
        findViewById(R.id.tv_back).setOnClickListener(view -> {
            sendProductSelectResult(selectedProduct[0].get(), Activity.RESULT_CANCELED);
        });

    }

    /**
     * requestCode carries the result code handed to setResult. For RESULT_OK, the first PayDetails
     * item gets the product's points divided by 100 as its amount, so 20000 gives 200, and the
     * product id as its item id. The item list is then cleared and that one item is added back
     * with its original name.
     */
    private void sendProductSelectResult(ReloadProductList.ReloadProduct product, int requestCode) {
        Intent intent = new Intent();
        if (requestCode == Activity.RESULT_OK) {
            PayDetails.Item item = payDetails.getItems().get(0);
            item.setAmount(product.getAmountInPoints() / 100);
            item.setItemId(String.valueOf(product.getId()));

            // The local item still holds its name and new values after the clear, so the rebuild
            // can reuse them.
            payDetails.getItems().clear();
            payDetails.addItem(item.getItemId(), item.getItemName(), item.getAmount());
        } else {
            // Any result other than RESULT_OK keeps the items and sets the pay method to 0.
            payDetails.setPayMethod(0);
        }

        intent.putExtra(DATA_KEY, payDetails);
        setResult(requestCode, intent);
        finish();
    }

    private void prepareDialogWindow() {
        // Window features must be requested before setContentView, so this order is required.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.reload_rounded_corner_white));
        setContentView(layoutId);
        setTitle(null);

        // The window is 80% of AppHandler.getWidth wide, so 1000 gives 800, and its height wraps
        // the content.
        int width = (int) (AppHandler.getWidth(this) * 0.80);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }



    public static final String LAYOUT_KEY = "layout";
    /**
     * Key for the incoming product JSON and also for the PayDetails returned in the result.
     */
    public static final String DATA_KEY = "data";
    /**
     * Key for the incoming PayDetails.
     */
    public static final String DATA_KEY_1 = "data_one";
    public static final String DIALOG_TYPE = "type";

    private int layoutId;
    private int type;
    private String data;

    private PayDetails payDetails;

    private void readExtras(Intent intent) {
        // getInt returns 0 for an absent key, so a missing type skips the product list.
        layoutId = intent.getExtras().getInt(LAYOUT_KEY);
        type = intent.getExtras().getInt(DIALOG_TYPE);
        data = intent.getExtras().getString(DATA_KEY);

        // payDetails is null when DATA_KEY_1 is absent.
        payDetails = intent.hasExtra(DATA_KEY_1) ? (PayDetails) intent.getSerializableExtra(DATA_KEY_1) : null;
    }

    /**
     * Keeps each row's selection in the product's own selected flag and reports taps to the
     * listener.
     */
    private class ReloadProductAdapter extends RecyclerView.Adapter<ReloadProductAdapter.ProductViewHolder> {

        private final List<ReloadProductList.ReloadProduct> products;
        private ProductAdapter.OnItemClickListener<ReloadProductList.ReloadProduct> listener;

        private ReloadProductAdapter(List<ReloadProductList.ReloadProduct> products, ProductAdapter.OnItemClickListener<ReloadProductList.ReloadProduct> listener) {
            this.products = products;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated without being attached, because RecyclerView adds them itself.
            return new ProductViewHolder(
                    LayoutInflater.from(ReloadDialog.this)
                            .inflate(R.layout.component_dialog_product_row, parent, false)
            );
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            ConstraintLayout parent;

            public ProductViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.txt_amount_product_row);
                parent = itemView.findViewById(R.id.item_parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ReloadProductAdapter.ProductViewHolder holder, final int position) {
            ReloadProductList.ReloadProduct product = products.get(position);
            // Shows the points divided by 100, so 5000 is shown as "50".
            String productAmount = String.valueOf(product.getAmountInPoints() / 100);

            holder.textView.setText(productAmount);
            if (product.isSelected()) {
                holder.parent.setBackground(ContextCompat.getDrawable(ReloadDialog.this, R.drawable.dialog_product_selected_background));
            } else {
                holder.parent.setBackground(ContextCompat.getDrawable(ReloadDialog.this, R.drawable.dialog_product_background));
            }


            // A tap marks only this row as selected, tells the listener, then rebinds every row so
            // all backgrounds match their flags.
            holder.itemView.setOnClickListener(view -> {
                resetSelection(position);
                listener.onItemClick(product);
                notifyDataSetChanged();
            });
        }

        /**
         * Sets the flag to true only at exceptIndex and to false for every other product.
         */
        private void resetSelection(int exceptIndex) {
            for (int index = 0; index < products.size(); index++) {
                products.get(index).setSelected(index == exceptIndex);
            }
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }
}
