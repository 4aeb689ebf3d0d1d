/*
 * Lets the user change a document print order and shows a price estimate before sending the order
 * again. initData reads the UpLoadFile from the intent and sets up color, sides, pages per sheet
 * and copies, while a price-table request runs. Each click or quantity edit updates which views
 * are selected and then calls valuation. valuation works out the number of sheets from the file's
 * total pages and checks the selected views to choose a rate. The tv_cs and tv_double handlers
 * keep color and double-sided from being selected together. The confirm view sends the fields
 * through changeFileParam, and back returns to MainActivity.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.PriceSystem;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.utils.StringUtil;

import rx.Subscriber;

public class PrintSettingActivity extends BaseFragmentActivity
        implements View.OnClickListener, View.OnLayoutChangeListener {

    private TextView hbTv, csTv, singleTv, doubleTv, layoutTv, nameTv, pageTv, priceTv;
    private EditText countTv;
    private UpLoadFile data;
    /**
     * layout is the pages-per-sheet value as an int and mirrors pagespersheet. valuation divides
     * total pages by it, so it must stay positive.
     */
    private int layout, count;
    private double price;
    private View activityRootView;
    private View ensureV;

    private int screenHeight = 0;
    /**
     * One third of the screen height; a root layout resize larger than this counts as the keyboard
     * opening or closing.
     */
    private int keyHeight = 0;
    private String color;//彩色
    private String isdouble_side;//正反面
    private String pagespersheet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_setting;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        hbTv = (TextView) findViewById(R.id.tv_hb);
        csTv = (TextView) findViewById(R.id.tv_cs);
        singleTv = (TextView) findViewById(R.id.tv_single);
        doubleTv = (TextView) findViewById(R.id.tv_double);
        layoutTv = (TextView) findViewById(R.id.tv_layout);
        countTv = (EditText) findViewById(R.id.tv_counts);
        nameTv = (TextView) findViewById(R.id.tv_file_name);
        pageTv = (TextView) findViewById(R.id.tv_file_page);
        priceTv = (TextView) findViewById(R.id.tv_price);
        activityRootView = findViewById(R.id.root_layout);
        ensureV = findViewById(R.id.rl_ensure);

        setTitle("打印设置");
        enableBackBtn();

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_layout_add).setOnClickListener(this);
        findViewById(R.id.iv_layout_minus).setOnClickListener(this);
        findViewById(R.id.iv_counts_add).setOnClickListener(this);
        findViewById(R.id.iv_counts_minus).setOnClickListener(this);
        findViewById(R.id.rl_file_head).setOnClickListener(this);
        findViewById(R.id.rl_range).setOnClickListener(this);
        hbTv.setOnClickListener(this);
        csTv.setOnClickListener(this);
        singleTv.setOnClickListener(this);
        doubleTv.setOnClickListener(this);
        findViewById(R.id.tv_ensure).setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or "0" only shows a toast and keeps the previous count. setText calls
                // from initData and from the count buttons also pass through here.
                if (StringUtil.isEmpty(countTv.getText().toString())
                        || countTv.getText().toString().equals("0")) {
                    showToast("请输入有效数字");
                } else {
                    PrintSettingActivity.this.count = Integer.parseInt(countTv.getText().toString());
                    valuation();
                }
            }
        };
        countTv.addTextChangedListener(watcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void initData() {
        getPrice();
        data = (UpLoadFile) getIntent().getSerializableExtra("file");
        color = data.getColor();
        isdouble_side = data.getIsdouble_side();
        pagespersheet = data.getPagespersheet();
        if (data.getColor().equals("0")) {
            hbTv.setSelected(true);
        } else {
            csTv.setSelected(true);
        }
        // Side code "0" selects single-sided; any other value selects double-sided.
        if (data.getIsdouble_side().equals("0")) {
            singleTv.setSelected(true);
        } else {
            doubleTv.setSelected(true);
        }
        layoutTv.setText(data.getPagespersheet());
        countTv.setText(data.getQuantity());
        // pagespersheet and quantity must both parse as ints; layout then sets the starting point
        // for the layout buttons.
        layout = Integer.parseInt(data.getPagespersheet());
        count = Integer.parseInt(data.getQuantity());
        nameTv.setText(data.getName());
        pageTv.setText(data.getTotal_pages() + "页");
        // A stored price is shown at one tenth of its value, so "40" shows as 4.0元, until an
        // option change reprices the file.
        if (!StringUtil.isEmpty(data.getPrice())) {
            price = Double.parseDouble(data.getPrice()) / 10;
            priceTv.setText((Double.parseDouble(data.getPrice()) / 10) + "元");
        }
    }

    private PriceSystem priceSystem;

    private void getPrice() {
        subscriber = new Subscriber<PriceSystem>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onNext(PriceSystem priceSystem) {
                PrintSettingActivity.this.priceSystem = priceSystem;
                // A file without a stored price is priced as soon as the table arrives; a file
                // with one keeps its stored price on screen.
                if (StringUtil.isEmpty(data.getPrice()))
                    valuation();
            }
        };
        HttpMethods.getInstance().getPrice(subscriber, SPUtil.getTel(PrintSettingActivity.this));
    }

    @Override
    public void backOption() {
        // Back reopens MainActivity without the type extra that a successful submit adds, then
        // finishes.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ensure:
                changeFileParam();
                break;
            case R.id.rl_file_head: {
                Intent intent = new Intent(this, PdfActivity.class);
                intent.putExtra("file", data);
                startActivity(intent);
                break;
            }
            case R.id.tv_hb:
                hbTv.setSelected(true);
                csTv.setSelected(false);
                color = "0";
                // Switching back to grayscale restores the dark text on tv_double that tv_cs greys
                // out; it does not reselect double-sided.
                doubleTv.setTextColor(getResources().getColor(R.color.black_text));
                valuation();
                break;
            case R.id.tv_cs:
                hbTv.setSelected(false);
                csTv.setSelected(true);
                // Color forces single-sided and greys out the double option, matching the guard on
                // tv_double.
                singleTv.setSelected(true);
                doubleTv.setSelected(false);
                doubleTv.setTextColor(getResources().getColor(R.color.light_gray_text));
                color = "1";
                isdouble_side = "0";
                valuation();
                break;
            case R.id.iv_counts_minus:
                if (count > 1) {
                    count--;
                    countTv.setText("" + count);
                }
                valuation();
                break;
            case R.id.iv_counts_add:
                count++;
                countTv.setText("" + count);
                valuation();
                break;
            case R.id.rl_range:
                showToast("暂不支持");
                break;
            case R.id.tv_single:
                singleTv.setSelected(true);
                doubleTv.setSelected(false);
                isdouble_side = "0";
                valuation();
                break;
            case R.id.tv_double:
                // While color is selected the tap is ignored, so these handlers never leave color
                // and double-sided selected together.
                if (!csTv.isSelected()) {
                    singleTv.setSelected(false);
                    doubleTv.setSelected(true);
                    doubleTv.setTextColor(getResources().getColor(R.color.white));
                    isdouble_side = "1";
                    valuation();
                }
                break;
            case R.id.iv_layout_minus:
                // Minus steps through 8, 6, 4, 2, 1 and stops at 1; an odd value above 2, such as
                // 5, goes to 3.
                if (layout > 2) {
                    layout -= 2;
                } else if (layout == 2) {
                    layout--;
                }
                pagespersheet = "" + layout;
                layoutTv.setText("" + layout);
                valuation();
                break;
            case R.id.iv_layout_add:
                // Plus steps through 1, 2, 4, 6, 8 and stops once layout reaches 8; an odd start
                // such as 7 goes to 9.
                if (layout > 1 && layout < 8) {
                    layout += 2;
                } else if (layout == 1) {
                    layout++;
                }
                pagespersheet = "" + layout;
                layoutTv.setText("" + layout);
                valuation();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the id, color, side code, pages per sheet, and copies as a string. On success it opens
     * MainActivity with type 1 and finishes; on error it shows the message and stays open.
     */
    private void changeFileParam() {
        subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onNext(String string) {
                Intent intent = new Intent(PrintSettingActivity.this, MainActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        };
        HttpMethods.getInstance().changeFileParam(subscriber,
                data.getId(), color, isdouble_side, pagespersheet, "" + count);
    }

    private void valuation() {
        // Nothing is priced before the price table has arrived.
        if (priceSystem == null) {
            return;
        }
        // Sheets needed is total pages divided by layout, rounded up. For example, 11 pages at 2
        // per sheet leave remainder 1, giving 6 sheets.
        int remainder = Integer.parseInt(data.getTotal_pages()) % layout;
        int page;
        if (remainder == 0)
            page = Integer.parseInt(data.getTotal_pages()) / layout;
        else
            page = Integer.parseInt(data.getTotal_pages()) / layout + 1;
        // Double-sided printing halves the sheet count, rounding up: 6 sheets become 3, and 7
        // become 4.
        if (doubleTv.isSelected()) {
            if(page%2==0){
                page = page / 2;
            }else {
                page = page / 2+1;
            }
        }
        // Color uses the one-sided color rate whatever the side choice; grayscale uses the
        // one-sided or two-sided gray rate. If none of these cases holds, price keeps its previous
        // value.
        if (csTv.isSelected()) {
            price = page * Double.parseDouble(priceSystem.getPrice_onesidecolor()) * count;
        } else if (hbTv.isSelected() && singleTv.isSelected()){
            price = page * Double.parseDouble(priceSystem.getPrice_onesidegray()) * count;
        }else if (hbTv.isSelected() && doubleTv.isSelected()){
            price = page * Double.parseDouble(priceSystem.getPrice_twosidegray()) * count;
        }
        // For example, 3 sheets at rate "2" for 4 copies give 24, shown as 2.4元.
        priceTv.setText((price / 10) + "元");
    }

    // Hide the confirm bar while the soft keyboard is shown, restore it when it closes
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be nonzero, which skips the first layout pass. A drop in the bottom
        // edge larger than keyHeight hides the bar, and an equal rise shows it again.
        if (oldBottom != 0 && bottom != 0
                && (oldBottom - bottom > keyHeight)) {
            ensureV.setVisibility(View.INVISIBLE);
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom > keyHeight)) {
            ensureV.setVisibility(View.VISIBLE);
        }
    }
}
