/*
 * Menu dialog fragment that builds a column of buttons from a parcelable list of CommonMenu4Lc
 * items in its arguments, with an optional title and message. onCreateView reads the arguments,
 * inflates one button per item and may add a time header. Each button carries its item as a tag,
 * so a click reports that item to the listener and then dismisses the dialog. Whether taps outside
 * the buttons dismiss is held in cancelOnTouchOutside, which is applied both when set and again in
 * onActivityCreated.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.AppResources;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;

import java.util.List;

public class BottomMenuDialog extends BaseDialogFragment implements View.OnClickListener {

    private ViewGroup menuContainer;
    private TextView titleView;
    private TextView messageView;
    private List<CommonMenu4Lc> menuItems;
    private FrameLayout headerContainer;
    private int timeLayoutRes;
    private View contentView;
    private String timeText;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean cancelOnTouchOutside = false;
    private OnMenuItemClickListener menuClickListener;
    /**
     * Set on the root view in onViewCreated. Taps there that miss the buttons dismiss the dialog
     * only when cancelOnTouchOutside is true.
     */
    private View.OnClickListener touchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (cancelOnTouchOutside) {
                //不点击按钮，dismiss
                dismiss();
            }
        }
    };

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        this.menuClickListener = l;
    }

    private void addTimeHeader() {
        // Needs both the header container and a nonzero layout id, otherwise the plain title
        // stays. Once added, the header takes the title's place and the title is hidden.
        if (headerContainer == null || timeLayoutRes == 0) {
            return;
        }
        // The inflated layout must contain a share_close_time text view, which receives timeText.
        View view = LayoutInflater.from(getContext()).inflate(timeLayoutRes, null);
        TextView clsTimeTv = view.findViewById(AppResources.IdRes.share_close_time);
        clsTimeTv.setText(timeText);
        headerContainer.addView(view);

        headerContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    private void addMenuItem(ViewGroup parent, LayoutInflater inflater, CommonMenu4Lc menuItem) {
        Button btn = (Button) inflater
            .inflate(AppResources.LayoutRes.mobile_common_dialog_bottom_item_layout, null);
        // Zero in any resource field, and -1 for text size, means unset, so the button keeps the
        // item layout's value for that attribute.
        if (menuItem.getStringId() != 0) {
            btn.setText(menuItem.getStringId());
        }
        if (menuItem.getTextAppearance() != 0) {
            btn.setTextAppearance(getActivity(), menuItem.getTextAppearance());
        }
        if (menuItem.getBackgroundId() != 0) {
            btn.setBackgroundResource(menuItem.getBackgroundId());
        }
        if (menuItem.getColorId() != 0) {
            btn.setTextColor(getResources().getColorStateList(menuItem.getColorId()));
        }
        if (menuItem.getTextSize() != -1.0f) {
            // Text size is applied in raw pixels, not scaled units.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuItem.getTextSize());
        }
        // The tag lets onClick recover which item was pressed.
        btn.setTag(menuItem);
        btn.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getResources().getDimensionPixelSize(
                AppResources.DimenRes.mobile_common_lc_common_menu_height));
        // getMargins must return at least four values, used in order as left, top, right and
        // bottom.
        lp.setMargins(menuItem.getMargins()[0], menuItem.getMargins()[1], menuItem.getMargins()[2],
            menuItem.getMargins()[3]);
        parent.addView(btn, lp);
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;

        // Before the dialog exists getDialog returns null and only the flag is stored;
        // onActivityCreated applies it later. Any exception here is ignored.
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reapplies the flag once the dialog exists, covering values set before it was created.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    @Override
    public void onClick(View view) {
        // The listener is called before dismiss, and the dialog closes even when no listener is
        // set.
        if (this.menuClickListener != null) {
            this.menuClickListener.onMenuItemClick((CommonMenu4Lc) view.getTag());
        }

        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, AppResources.StyleRes.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView =
            inflater.inflate(AppResources.LayoutRes.mobile_common_dialog_bottom_layout_new, container, false);
        this.titleView =
            contentView.findViewById(AppResources.IdRes.dialog_bottom_title);
        this.messageView = contentView.findViewById(
            AppResources.IdRes.dialog_bottom_message);
        this.menuContainer = contentView.findViewById(AppResources.IdRes.comm);
        // Without arguments, title and message keep whatever the layout shows and no buttons are
        // added.
        if (getArguments() != null) {
            if (getArguments().containsKey("BUTTON_KEY_LIST")) {
                this.menuItems = getArguments().getParcelableArrayList("BUTTON_KEY_LIST");
                if (menuItems != null && !this.menuItems.isEmpty()) {
                    for (CommonMenu4Lc menu : menuItems) {
                        this.addMenuItem(this.menuContainer, inflater, menu);
                    }
                }

            }

            if (getArguments().containsKey("TITLE")) {
                Object obj = getArguments().get("TITLE");
                // An Integer is used as a string resource id and a String as literal text. Any
                // other type leaves the view unchanged but visible, and an absent key hides it.
                // The message below follows the same rules.
                if (obj instanceof Integer) {
                    this.titleView.setText((int) obj);
                } else if (obj instanceof String) {
                    this.titleView.setText((String) obj);
                }
            } else {
                this.titleView.setVisibility(View.GONE);
            }
            if (getArguments().containsKey("MESSAGE")) {
                Object obj = getArguments().get("MESSAGE");
                if (obj instanceof Integer) {
                    this.messageView.setText((int) obj);
                } else if (obj instanceof String) {
                    this.messageView.setText((String) obj);
                }
            } else {
                this.messageView.setVisibility(View.GONE);
            }
        }

        // Looked up after the title handling, so addTimeHeader can still hide a title set above.
        headerContainer = contentView.findViewById(AppResources.IdRes.dialog_bottom_title_view2);
        addTimeHeader();
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The external listener runs after the fragment's own dismiss handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(touchListener);
    }

    public interface OnMenuItemClickListener {

        void onMenuItemClick(CommonMenu4Lc item);
    }
}
