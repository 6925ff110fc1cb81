/*
 * Builds a single-line input field inside a RelativeLayout, with optional buttons on its right for
 * a drop-down list, showing or hiding a password, and clearing the text, plus an optional text
 * label. Every child is created once in the constructor, and setType then chooses which of them
 * take part by setting the masking, the visibility and the two flags cleanable and dropDown. The
 * text watcher and the popup's dismiss listener keep the clear button in sync with the text, while
 * refreshDropDown and measureListHeight size the popup from the rows of a DataListAdapter, whose
 * list the field reads directly. The drop-down and show/hide buttons are two-state
 * MultiStateImageViews whose click handlers flip their icon after every tap.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.loader.ResourceUtils;
import com.welvaren.base.plugin.base.utils.DimenUtils;
import com.welvaren.base.plugin.base.utils.ViewStyles;
import com.welvaren.utils.Ut;

import java.util.List;

/**
 * 多功能EditText 日常点击方式多个按钮,自定义多个逻辑会重叠  提供一些常见的样式
 */
public class MultiEditText extends RelativeLayout {
    //view IDs
    private final static int BACKGROUND_ID = 10000;
    /**
     * These fixed ids let the RelativeLayout rules below refer to sibling views, so they must stay
     * distinct inside this layout; a view passed to addCustomView takes CUSTOM_VIEW_ID.
     */
    private final static int DROP_DOWN_BUTTON_ID = 10001;
    private final static int SHOW_HIDE_BUTTON_ID = 10002;
    private final static int CLEAR_BUTTON_ID = 10003;
    private final static int EXPAND_TEXT_ID = 10004;
    private final static int CUSTOM_VIEW_ID = 10005;

    // layout params
    private LayoutParams layoutParams;

    // EditText
    private EditText editText;

    // drop down button
    private MultiStateImageView dropDownButton;

    // show/hide password
    private MultiStateImageView showHideButton;

    // clean
    private ImageView cleanButton;
    /**
     * Set only by setType; while true, updateCleanButton and the popup's dismiss listener show the
     * clear button for non-empty text and hide it for empty text.
     */
    private boolean cleanable = false;

    // custom expand text
    private TextView expandText;

    // drop down pop menu
    private ListView dropDownListView;
    /**
     * The popup's content is dropDownListView; both are created once in initDropDown and reused
     * for each opening.
     */
    private PopupWindow dropDownPopup;
    // drop down adapter
    private DataListAdapter adapter;

    /**
     * Set only by setType; the arrow shows only while this is true, and the two-argument adapter
     * setter returns early while it is false.
     */
    private boolean dropDown = false;
    /**
     * The row count at or above which refreshDropDown caps the popup height at that many rows;
     * default 3.
     */
    private int maxVisibleItems = 3;

    /**
     * Item类
     * @param <T> 具体Item类型
     */
    public static abstract class DataListAdapter<T> extends BaseAdapter {
        /**
         * MultiEditText reads this list directly for its size and emptiness, so changes to it
         * decide the arrow's visibility and the popup height once refreshDropDown runs.
         */
        protected List<T> mList;

        public DataListAdapter(List<T> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of an exception.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Reads the list directly, so a position outside 0 to size-1 throws from List.get.
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }
    }

    /**
     * Each value picks a combination of masking, the show/hide button, the label, the clear button
     * and the arrow; setType applies it.
     */
    public enum EditTextType {
        TYPE_NORMAL, // 普通Edittext
        TYPE_NORMAL_CLEANABLE, // edtitext具有清除功能
        TYPE_NORMAL_DROP,
        TYPE_NORMAL_DROP_CLEANABLE,
        TYPE_NORMAL_TEXT, // edittext右边具有一个模块里特殊功能事宜
        TYPE_PASSWORD, // 去掉清空功能和显示密码功能
        TYPE_PASSWORD_CHANGEABLE, // 去掉清空功能,新增显示密码功能
        TYPE_PASSWORD_CLEAN_CHANGEABLE,
    }


    public MultiEditText(Context context) {
        super(context);
        // Default background: white fill, a 1dp light grey stroke and 8dp corners, the same shape
        // the popup uses.
        setBackground(ViewStyles.createStrokedDrawable("#FFFFFFFF",
                "#FFE9E9E9", DimenUtils.dp2px(context, 1), DimenUtils.dp2px(context, 8)));

        // initViews must run first: the text watcher added in initEditText and setType both touch
        // the buttons it creates; the textWatcher field itself is already set, since field
        // initializers run before this body.
        initViews(context);
        initEditText(context);
        initDropDown(context);

        // 设置为最简单的
        setType(EditTextType.TYPE_NORMAL);
    }

    /**
     * Each branch sets the masking, the visibility of the show/hide button and label, and the two
     * flags, and the update calls then apply the flags. For example TYPE_PASSWORD_CLEAN_CHANGEABLE
     * masks the text, shows the eye button, sets cleanable true and dropDown false, so the arrow
     * is hidden and the clear button appears only for non-empty text. A type that matches no
     * branch, including null, changes nothing but still runs both updates.
     */
    public void setType(EditTextType editTextType) {
        if (editTextType == EditTextType.TYPE_NORMAL) {
            // HideReturnsTransformationMethod shows the characters unmasked.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandText.setVisibility(GONE);

            cleanable = false;
            dropDown = false;
        } else if (editTextType == EditTextType.TYPE_NORMAL_CLEANABLE) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandText.setVisibility(GONE);

            cleanable = true;
            dropDown = false;
        } else if (editTextType == EditTextType.TYPE_NORMAL_DROP) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandText.setVisibility(GONE);

            cleanable = false;
            dropDown = true;

        } else if (editTextType == EditTextType.TYPE_NORMAL_DROP_CLEANABLE) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandText.setVisibility(GONE);

            cleanable = true;
            dropDown = true;

        } else if (editTextType == EditTextType.TYPE_NORMAL_TEXT) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandText.setVisibility(VISIBLE);
            cleanable = false;
            dropDown = false;

        } else if (editTextType == EditTextType.TYPE_PASSWORD) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandText.setVisibility(GONE);
            cleanable = false;
            dropDown = false;

        } else if (editTextType == EditTextType.TYPE_PASSWORD_CHANGEABLE) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHideButton.setVisibility(VISIBLE);
            expandText.setVisibility(GONE);
            cleanable = false;
            dropDown = false;

        } else if (editTextType == EditTextType.TYPE_PASSWORD_CLEAN_CHANGEABLE) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHideButton.setVisibility(VISIBLE);
            expandText.setVisibility(GONE);
            cleanable = true;
            dropDown = false;
        }

        updateCleanButton();
        updateDropButton();
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public String getText() {
        if (editText != null) {
            // The empty string is returned only when editText is null.
            return editText.getText().toString();
        }
        return "";
    }

    public void setTextColor(int color) {
        if (editText != null) {
            editText.setTextColor(color);
        }
    }

    public void setHintTextColor(int color) {
        if (editText != null) {
            editText.setHintTextColor(color);
        }
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setExpandText(String text) {
        if (expandText != null) {
            expandText.setText(text);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
        if(editText != null){
            editText.setOnEditorActionListener(listener);
        }
    }

    /**
     * The label is visible only under TYPE_NORMAL_TEXT; this overload also makes it clickable.
     */
    public void setExpandText(String text, OnClickListener clickListener) {
        if (expandText != null) {
            expandText.setText(text);
            expandText.setOnClickListener(clickListener);
        }
    }

    public void setExpandTextColor(int color) {
        if (expandText != null) {
            expandText.setTextColor(color);
        }
    }

    /**
     * Only the EditText is disabled; the clear, eye and arrow buttons are separate views and stay
     * clickable.
     */
    public void setEditable(boolean canEidt) {
        if (editText != null) {
            editText.setEnabled(canEidt);
        }
    }

    /**
     * 新增一个view，放在左侧，输入框排在它的右边
     */
    public void addCustomView(View view, int width, int height) {
        if (view != null) {
            // RelativeLayout.LayoutParams.removeRule exists from API 17, so on older versions this
            // call does nothing.
            if (Build.VERSION.SDK_INT >= 17) {
                view.setId(CUSTOM_VIEW_ID);
                // Pinned to the parent's left edge and stretched to the full height by aligning it
                // to both top and bottom.
                layoutParams = new LayoutParams(width, height);
                layoutParams.addRule(ALIGN_PARENT_LEFT);
                layoutParams.addRule(ALIGN_PARENT_TOP);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                layoutParams.leftMargin = DimenUtils.dp2px(getContext(), 12);
                addView(view, layoutParams);

                // set edittext layout param
                layoutParams = (LayoutParams) editText.getLayoutParams();
                layoutParams.removeRule(ALIGN_PARENT_LEFT);
                layoutParams.addRule(RIGHT_OF, CUSTOM_VIEW_ID);
            }
        }
    }

    public void setClearBtnDrawable(Drawable drawable) {
        if (cleanButton != null) {
            cleanButton.setImageDrawable(drawable);
        }
    }

    /**
     * Replaces the default listener from initViews that clears the text.
     */
    public void setCleanBtnClickListener(OnClickListener clickListeners) {
        if (cleanButton != null) {
            cleanButton.setOnClickListener(clickListeners);
        }
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        if (editText != null) {
            editText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * The show drawable appears in the normal state, where the next tap reveals the text; the hide
     * drawable appears in the changed state, where the next tap masks it again. Only the drawables
     * change, and the existing click listeners are kept.
     */
    public void setShowAndHidePasswordBtnDrawable(Drawable showPasswordDrawable, Drawable hidePasswordDrawable) {
        if (showHideButton != null) {
            showHideButton.setNormalDrawable(showPasswordDrawable);
            showHideButton.setChangedDrawable(hidePasswordDrawable);
        }
    }

    /**
     * The arguments come up-first but are stored the other way: down is the closed (normal) icon,
     * and up is the open (changed) icon.
     */
    public void setUpAndDownBtnDrawable(Drawable upDrawable, Drawable downDrawable) {
        if (dropDownButton != null) {
            dropDownButton.setNormalDrawable(downDrawable);
            dropDownButton.setChangedDrawable(upDrawable);
        }
    }

    /**
     * Unlike the two-argument overload, this one does not check dropDown and leaves the arrow's
     * visibility to updateDropButton; a null adapter is ignored and the previous one stays.
     */
    public <T> void setDropDownBoxListAdapter(DataListAdapter<T> adapter) {

        if (dropDownListView == null) {
            return;
        }

        if (adapter == null) {
            return;
        }

        this.adapter = adapter;
        dropDownListView.setAdapter(this.adapter);

        updateDropButton();
    }

    /**
     * Changes the clear button only while cleanable is true; the text counts as empty whenever
     * Ut.isStringEmpty says so.
     */
    public void updateCleanButton() {
        if (cleanable) {
            if (!Ut.isStringEmpty(editText.getText().toString())) {
                cleanButton.setVisibility(VISIBLE);
            } else {
                cleanButton.setVisibility(GONE);
            }
        }

    }

    /**
     * The arrow shows only when dropDown is true, an adapter is set, and its list is non-null and
     * non-empty.
     */
    public void updateDropButton() {
        if (adapter == null || dropDown == false) {
            dropDownButton.setVisibility(GONE);
        } else {
            if (adapter.mList == null || adapter.mList.isEmpty()) {
                dropDownButton.setVisibility(GONE);
            } else {
                dropDownButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * maxVisible is stored before the early returns, so it applies even when the adapter is
     * rejected. The rest needs dropDown to be true already, so setType must have chosen a drop
     * type first; this path calls mList.isEmpty directly, so the list must not be null.
     */
    public <T> void setDropDownBoxListAdapter(DataListAdapter<T> adapter, int maxVisible) {
        maxVisibleItems = maxVisible;
        if (!dropDown) {
            return;
        }
        if (dropDownListView == null) {
            return;
        }

        if (adapter == null) {
            return;
        }

        this.adapter = adapter;
        dropDownListView.setAdapter(this.adapter);
        if (this.adapter != null) {
            if (this.adapter.mList.isEmpty()) {
                dropDownButton.setVisibility(GONE);
            } else {
                dropDownButton.setVisibility(VISIBLE);
            }
        }
    }

    public void dismissDropDown() {
        if (dropDownPopup != null && dropDownPopup.isShowing()) {
            dropDownPopup.dismiss();
        }
    }

    /**
     * Builds the right-hand controls as a chain anchored to a zero-width view at the parent's
     * right edge: arrow, then eye, then clear button, then label, each one LEFT_OF the one before
     * it. When an anchor is GONE, RelativeLayout follows that anchor's own LEFT_OF rule, so hidden
     * buttons leave no gap.
     */
    private void initViews(Context context) {

        // background
        View view = new View(context);
        view.setId(BACKGROUND_ID);
        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(view, layoutParams);

        // drop down button
        dropDownButton = new MultiStateImageView(context);
        dropDownButton.setId(DROP_DOWN_BUTTON_ID);
        // After showDropDown runs, the MultiStateImageView click wrapper flips the arrow to its up
        // image; no changed-state listener is set on it.
        dropDownButton.setNormalDrawable(ResourceUtils.loadDrawable("btn_down.png"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();

                // The clear button is hidden while the list is open, and the popup's dismiss
                // listener brings it back.
                if(cleanable){
                    cleanButton.setVisibility(GONE);
                }
            }
        });
        dropDownButton.setChangedDrawable(ResourceUtils.loadDrawable("btn_up.png"));

        layoutParams = new LayoutParams(DimenUtils.dp2px(context, 16),
                DimenUtils.dp2px(context, 16));
        layoutParams.addRule(LEFT_OF, BACKGROUND_ID);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = DimenUtils.dp2px(context, 12);
        addView(dropDownButton, layoutParams);
        // Starts hidden; only updateDropButton, refreshDropDown and the two-argument adapter
        // setter show it.
        dropDownButton.setVisibility(GONE);

        // show/hide text
        showHideButton = new MultiStateImageView(context);
        showHideButton.setId(SHOW_HIDE_BUTTON_ID);
        // In the normal state a tap reveals the text, and the wrapper then switches to the show
        // image, whose listener masks the text again on the next tap.
        showHideButton.setNormalDrawable(ResourceUtils.loadDrawable("btn_hide.png"),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != editText) {
                            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }
                });
        showHideButton.setChangedDrawable(ResourceUtils.loadDrawable("btn_show.png"),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != editText) {
                            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                });

        layoutParams = new LayoutParams(DimenUtils.dp2px(context, 16),
                DimenUtils.dp2px(context, 16));
        layoutParams.addRule(LEFT_OF, DROP_DOWN_BUTTON_ID);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = DimenUtils.dp2px(context, 12);
        addView(showHideButton, layoutParams);

        // clean button
        cleanButton = new MultiStateImageView(context);
        cleanButton.setId(CLEAR_BUTTON_ID);
        cleanButton.setImageDrawable(ResourceUtils.loadDrawable("btn_clean.png"));
        // Setting empty text fires the text watcher, which hides this button while cleanable is
        // true.
        cleanButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        layoutParams = new LayoutParams(DimenUtils.dp2px(context, 16),
                DimenUtils.dp2px(context, 16));
        layoutParams.addRule(LEFT_OF, SHOW_HIDE_BUTTON_ID);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = DimenUtils.dp2px(context, 12);
        addView(cleanButton, layoutParams);
        cleanButton.setVisibility(GONE);

        // _expand text
        expandText = new TextView(context);
        expandText.setId(EXPAND_TEXT_ID);
        // 12dp is converted to pixels and passed with the PX unit, so the size is exactly that
        // converted value.
        expandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(context, 12));

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(LEFT_OF, CLEAR_BUTTON_ID);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = DimenUtils.dp2px(context, 12);
        addView(expandText, layoutParams);
    }

    private void initEditText(Context context) {

        editText = new EditText(context);
        // Removing the default EditText background and padding lets the field sit flat inside the
        // outer stroked background.
        editText.setBackground(null);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editText.setPadding(0, 0, 0, 0);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp2px(context, 12));
        editText.setTextColor(Color.parseColor("#FF333333"));
        editText.setHintTextColor(Color.parseColor("#FF888888"));
        editText.setSingleLine();
        editText.addTextChangedListener(textWatcher);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen extract editor,
        // for example in landscape.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Because of ALIGN_PARENT_LEFT together with LEFT_OF, the width runs from the left margin
        // to the label, or to the next visible control in the chain, rather than across the whole
        // parent.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(LEFT_OF, EXPAND_TEXT_ID);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.leftMargin = DimenUtils.dp2px(context, 12);
        layoutParams.rightMargin = DimenUtils.dp2px(context, 12);
        addView(editText, layoutParams);
    }

    private void initDropDown(Context context) {
        dropDownListView = new ListView(context);
        dropDownListView.setLayoutParams(
                new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dropDownPopup = new PopupWindow(dropDownListView);
        dropDownPopup.setBackgroundDrawable(ViewStyles.createStrokedDrawable("#FFFFFFFF",
                "#FFE9E9E9", DimenUtils.dp2px(context, 1), DimenUtils.dp2px(context, 8)));
        // A focusable, outside-touchable popup is dismissed by a touch outside it, and that
        // dismissal runs the listener below.
        dropDownPopup.setFocusable(true);
        dropDownPopup.setOutsideTouchable(true);
        dropDownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dropDownButton != null) {
                    // setState resets the arrow's image and state without running any listener, so
                    // the next tap opens the list again.
                    dropDownButton.setState(MultiStateImageView.ImageState.STATE_NORMAL);
                }
                // Restores the clear button that was hidden when the list opened, but only for
                // non-empty text.
                if(cleanable){
                    if(!Ut.isStringEmpty(editText.getText().toString())){
                        cleanButton.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    private void showDropDown() {
        if (dropDownPopup != null) {
            // set width
            dropDownPopup.setWidth(getWidth());
            // The height is set before showing; the list then opens anchored below this view with
            // a 2dp gap.
            refreshDropDown();
            dropDownPopup.showAsDropDown(this, 0, DimenUtils.dp2px(getContext(), 2));
        }
    }

    /**
     * Call after the adapter's list changes. With maxVisibleItems 3: five items fix the height to
     * three rows so the rest scroll; zero items hide the arrow and close the popup; two items
     * resize an open popup to exactly two rows, or leave a closed one at WRAP_CONTENT.
     */
    public void refreshDropDown(){
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.mList.size() >= maxVisibleItems) {
               dropDownButton.setVisibility(VISIBLE);
               dropDownPopup.setHeight(measureListHeight(maxVisibleItems));
            } else if (adapter.mList.size() == 0) {
                dropDownButton.setVisibility(GONE);
                dropDownPopup.dismiss();
            } else {
                dropDownButton.setVisibility(VISIBLE);
                if(dropDownPopup.isShowing()){
                    dropDownPopup.update(getWidth(),measureListHeight(adapter.mList.size()));
                }else{
                   dropDownPopup.setHeight(LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * 计算ListView 高度
     */
    private int measureListHeight(int maxListSize) {

        if (dropDownListView == null) {
            return LayoutParams.WRAP_CONTENT;
        }

        if (adapter == null) {
            return LayoutParams.WRAP_CONTENT;
        }

        Context context = getContext();
        // Returns WRAP_CONTENT when the context is not an Activity, so row heights are measured
        // only when this view sits in an Activity.
        if (context == null || !(context instanceof Activity)) {
            return LayoutParams.WRAP_CONTENT;
        }

        int itemTotalHeight = 0;
        // maxListSize must not exceed the list size; refreshDropDown passes either maxVisibleItems
        // when the list is at least that long, or the list size itself. Each row is built fresh
        // with a null convertView and measured with a spec of 0 (UNSPECIFIED) to get its natural
        // height.
        for (int i = 0; i < maxListSize; i++) {
            View box = adapter.getView(i, null, dropDownListView);
            box.measure(0, 0);
            itemTotalHeight += box.getMeasuredHeight();
        }

        // 加上Divider_height
        return itemTotalHeight + dropDownListView.getDividerHeight() * (maxListSize + 1);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so the clear button tracks whether the text is empty.
            updateCleanButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
