/*
 * Lets the user change a photo print order and shows a live price estimate before sending the
 * order again. initData reads the UpLoadFile from the intent, sets up color, sides, size code and
 * copies, and starts a price-table request. Each click or quantity edit updates which views are
 * selected and then calls valuation. valuation picks a rate by checking which views are selected,
 * not by reading the fields. The fields color, isdouble_side, pagespersheet and count are what
 * changeFileParam sends when the confirm view is tapped, after which control passes to
 * MainActivity.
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

public class PhotoSettingActivity extends BaseFragmentActivity implements
        View.OnClickListener, View.OnLayoutChangeListener {

    private TextView hbTv, csTv, nameTv, pageTv, sizeTv, priceTv, photoTv;
    private EditText countTv;
    private View sizeRl;
    private UpLoadFile data;
    /**
     * Copies; the minus button keeps it at 1 or more, and the text watcher accepts any typed value
     * except empty text or "0".
     */
    private int count;
    private double price;
    private View activityRootView;
    private View ensureV;

    private int screenHeight = 0;
    /**
     * Height change in pixels that counts as the keyboard opening or closing: one third of the
     * screen height, set in initViews.
     */
    private int keyHeight = 0;

    private String color;//彩色
    private String isdouble_side;//正反面
    /**
     * Holds one of the codes in sizes while photo mode is active, or "0" after A4 is chosen.
     */
    private String pagespersheet;//照片尺寸

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_setting;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        hbTv = (TextView) findViewById(R.id.tv_hb);
        csTv = (TextView) findViewById(R.id.tv_cs);
        countTv = (EditText) findViewById(R.id.tv_counts);
        nameTv = (TextView) findViewById(R.id.tv_file_name);
        pageTv = (TextView) findViewById(R.id.tv_file_page);
        photoTv = (TextView) findViewById(R.id.tv_photo);
        sizeTv = (TextView) findViewById(R.id.tv_a4);
        sizeRl = findViewById(R.id.rl_size);
        priceTv = (TextView) findViewById(R.id.tv_price);
        activityRootView = findViewById(R.id.root_layout);
        ensureV = findViewById(R.id.rl_ensure);

        setTitle("打印设置");
        enableBackBtn();
        // getHeight on the default display gives the screen height in pixels; a 1920-pixel screen
        // gives a keyHeight of 640.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached on resume so that onLayoutChange sees the root layout resize
        // when the keyboard opens or closes.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_counts_add).setOnClickListener(this);
        findViewById(R.id.iv_counts_minus).setOnClickListener(this);
        findViewById(R.id.rl_file_head).setOnClickListener(this);
        // All six size cells share onClick, which tells them apart by view id.
        for (int i = 0; i < sizeId.length; i++) {
            findViewById(sizeId[i]).setOnClickListener(this);
        }
        photoTv.setOnClickListener(this);
        sizeTv.setOnClickListener(this);
        hbTv.setOnClickListener(this);
        csTv.setOnClickListener(this);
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
                // Empty text or "0" only shows a toast and leaves count and the price as they
                // were; any other text is parsed and priced. setText calls in initData and in the
                // count buttons also reach this watcher.
                if (StringUtil.isEmpty(countTv.getText().toString())
                        || countTv.getText().toString().equals("0")) {
                    showToast("请输入有效数字");
                } else {
                    PhotoSettingActivity.this.count = Integer.parseInt(countTv.getText().toString());
                    valuation();
                }
            }
        };
        countTv.addTextChangedListener(watcher);
    }

    /**
     * Null until the price table response arrives; valuation does nothing before then.
     */
    private PriceSystem priceSystem;

    /**
     * Requests the price table for the phone number stored by SPUtil. This request's subscriber
     * replaces the one in the inherited subscriber field, and an error only shows its message as a
     * toast.
     */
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
                PhotoSettingActivity.this.priceSystem = priceSystem;
                // If the file already has a stored price, that price stays on screen when the
                // table arrives. A file without one is priced at once. Any later option change
                // reprices the file either way.
                if (StringUtil.isEmpty(data.getPrice()))
                    valuation();
            }
        };
        HttpMethods.getInstance().getPrice(subscriber, SPUtil.getTel(PhotoSettingActivity.this));
    }

    @Override
    protected void initData() {
        getPrice();
        // The intent must carry the file under "file", and its quantity must parse as an int.
        data = (UpLoadFile) getIntent().getSerializableExtra("file");
        color = data.getColor();
        isdouble_side = data.getIsdouble_side();
        pagespersheet = data.getPagespersheet();
        // Color "0" selects the tv_hb view and any other value selects tv_cs; the photo price does
        // not depend on this choice.
        if (data.getColor().equals("0")) {
            hbTv.setSelected(true);
        } else {
            csTv.setSelected(true);
        }
        // When is_photo is "1", photo mode opens with the size grid shown. Otherwise A4 is
        // selected, the grid is hidden, and valuation charges the A4 rate.
        if (data.getIs_photo().equals("1")) {
            photoTv.setSelected(true);
            sizeRl.setVisibility(View.VISIBLE);
        } else {
            sizeTv.setSelected(true);
            sizeRl.setVisibility(View.GONE);
        }

        countTv.setText(data.getQuantity());
        count = Integer.parseInt(data.getQuantity());
        nameTv.setText(data.getName());
        if (!StringUtil.isEmpty(data.getPrice())) {
            // The stored price is shown at one tenth of its value with a 元 suffix, so "25" shows
            // as 2.5元.
            price = Double.parseDouble(data.getPrice()) / 10;
            priceTv.setText((Double.parseDouble(data.getPrice()) / 10) + "元");
        }
        // Highlights the cell whose code equals the file's pagespersheet. For "0", or for any code
        // not in sizes, no cell is selected.
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i].equals(data.getPagespersheet())) {
                findViewById(sizeId[i]).setSelected(true);
            } else {
                findViewById(sizeId[i]).setSelected(false);
            }
        }
    }

    /**
     * sizeId and sizes are parallel arrays: index i links a cell to its size code. Both arrays
     * must keep the same order and length, and neither has an entry for "4".
     */
    private int[] sizeId = {R.id.tv_size_one, R.id.tv_size_two,
            R.id.tv_size_three, R.id.tv_size_five, R.id.tv_size_six,
            R.id.tv_size_seven};
    private String[] sizes = {"1", "2", "3", "5", "6", "7",};

    @Override
    public void backOption() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ensure:
                changeFileParam();
                break;
            case R.id.rl_file_head: {
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("uri", data.getDis_url());
                startActivity(intent);
                break;
            }
            case R.id.tv_photo:
                photoTv.setSelected(true);
                sizeTv.setSelected(false);
                sizeRl.setVisibility(View.VISIBLE);
                // The highlighted size cell, if any, is the size again.
                for (int i = 0; i < sizeId.length; i++) {
                    if (findViewById(sizeId[i]).isSelected()) {
                        pagespersheet = sizes[i];
                    }
                }
                valuation();
                break;
            case R.id.tv_a4:
                photoTv.setSelected(false);
                sizeTv.setSelected(true);
                sizeRl.setVisibility(View.GONE);
                // A4 is sent as size code "0". The grid cells keep their highlight, so switching
                // back to photo mode restores the earlier size.
                pagespersheet="0";
                valuation();
                break;
            case R.id.tv_size_one:
            case R.id.tv_size_two:
            case R.id.tv_size_three:
            case R.id.tv_size_five:
            case R.id.tv_size_six:
            case R.id.tv_size_seven:
                // Selects the tapped cell and clears the others, so at most one cell is selected.
                // For example, tapping tv_size_five at index 3 sets pagespersheet to "5".
                for (int i = 0; i < sizeId.length; i++) {
                    if (v.getId() == sizeId[i]) {
                        v.setSelected(true);
                        pagespersheet = sizes[i];
                    } else {
                        findViewById(sizeId[i]).setSelected(false);
                    }
                }
                valuation();
                break;
            case R.id.tv_hb:
                hbTv.setSelected(true);
                csTv.setSelected(false);
                // This changes the color code that is sent, but not the photo price, which depends
                // only on size and count.
                color = "0";
                valuation();
                break;
            case R.id.tv_cs:
                hbTv.setSelected(false);
                csTv.setSelected(true);
                color = "1";
                valuation();
                break;
            case R.id.iv_counts_minus:
                // The minus button stops at 1 copy; the plus button has no upper limit.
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
            default:
                break;
        }
    }

    /**
     * Sends the current choices, with count as a string. isdouble_side goes back as it came from
     * the file, because this screen offers no side option. On success it opens MainActivity with
     * type 1 and closes this screen; on error it shows the message and stays open.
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
                Intent intent = new Intent(PhotoSettingActivity.this, MainActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        };
        HttpMethods.getInstance().changeFileParam(subscriber,
                data.getId(), color, isdouble_side, pagespersheet, "" + count);
    }

    private void valuation() {
        if (priceSystem == null) {
            return;
        }

        // A4 mode uses the A4 rate; otherwise the selected cell decides the rate. If no cell is
        // selected, price keeps its previous value.
        if (sizeTv.isSelected()) {
            price = count * Double.parseDouble(priceSystem.getPrice_photo_a4());
        } else {
            if (findViewById(R.id.tv_size_one).isSelected()) {
                price = count * Double.parseDouble(priceSystem.getPrice_photo_1());
            } else if (findViewById(R.id.tv_size_two).isSelected()) {
                price = count * Double.parseDouble(priceSystem.getPrice_photo_2());
            } else if (findViewById(R.id.tv_size_three).isSelected()) {
                price = count * Double.parseDouble(priceSystem.getPrice_photo_3());
            } else if (findViewById(R.id.tv_size_five).isSelected()) {
                price = count * Double.parseDouble(priceSystem.getPrice_photo_5());
            } else if (findViewById(R.id.tv_size_six).isSelected()) {
                price = count * Double.parseDouble(priceSystem.getPrice_photo_6());
            } else if (findViewById(R.id.tv_size_seven).isSelected()) {
                price = count * Double.parseDouble(priceSystem.getPrice_photo_7());
            }
        }
        // Price is count times the per-sheet rate, shown at one tenth. For example, 3 copies at
        // rate "5" give 15, shown as 1.5元.
        priceTv.setText((price / 10) + "元");
    }

    // Hide the confirm bar while the soft keyboard is shown, restore it when it closes
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be nonzero, which skips the first layout pass where oldBottom is 0.
        // With keyHeight 640, a shrink from 1800 to 1000 hides the bar, and growing back from 1000
        // to 1800 shows it again.
        if (oldBottom != 0 && bottom != 0
                && (oldBottom - bottom > keyHeight)) {
            ensureV.setVisibility(View.INVISIBLE);
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom > keyHeight)) {
            ensureV.setVisibility(View.VISIBLE);
        }
    }

}
