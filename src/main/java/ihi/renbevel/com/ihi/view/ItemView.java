/*
 * Builds one settings row from the item_operation_view layout: a left label and, on the right,
 * either a checkbox or an edit text, plus an optional divider. XML attributes pick the right-hand
 * widget, fill in the texts and can hide the divider, and the getters hand out the inner views so
 * callers can read or change them.
 */
package ihi.renbevel.com.ihi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ihi.renbevel.com.ihi.R;

/**
 * 
 * 此类功能描述 自定义设置项布局
 */
public class ItemView extends RelativeLayout {

	private TextView left_text_tv;
	private CheckBox right_cb;
	private EditText right_text_et;
	private View divider;

	public ItemView(Context context) {
		this(context, null);
	}

	public ItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Inflates without attaching and then adds the row, so the lookups below search this layout.
	 * Both right-hand widgets start hidden, and without XML attributes they stay hidden.
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View item_view = inflater.inflate(R.layout.item_operation_view, this, false);
		this.addView(item_view);
		left_text_tv = (TextView) this.findViewById(R.id.left_text_tv);
		right_cb = (CheckBox) this.findViewById(R.id.right_cb);
		right_text_et = (EditText) this.findViewById(R.id.right_text_et);
		divider = this.findViewById(R.id.divider);
		right_cb.setVisibility(GONE);
		right_text_et.setVisibility(GONE);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
			String right_text = a.getString(R.styleable.ItemView_right_text);
			String left_text = a.getString(R.styleable.ItemView_left_text);
			String hint_text = a.getString(R.styleable.ItemView_hint_text);
			boolean hide_div = a.getBoolean(R.styleable.ItemView_hide_div, false);
			// view_type defaults to 1; only 3 shows the checkbox, and any other value shows the
			// edit text.
			int viewType = a.getInt(R.styleable.ItemView_view_type, 1);
			// Every value is copied into locals first, because the TypedArray must not be used
			// after recycle.
			a.recycle();
			if (hide_div) divider.setVisibility(GONE);
			// A preset right text is shown read-only by disabling the edit text.
			if (!TextUtils.isEmpty(right_text)) {
				right_text_et.setText(right_text);
				right_text_et.setEnabled(false);
			}
			if (!TextUtils.isEmpty(left_text)) left_text_tv.setText(left_text);
			if (!TextUtils.isEmpty(hint_text)) right_text_et.setHint(hint_text);
			if (viewType == 3) {
				right_cb.setVisibility(VISIBLE);
			} else {
				right_text_et.setVisibility(VISIBLE);
			}
		}
	}

	public View getDivider() {
		return divider;
	}


	public EditText getEditText() {
		return right_text_et;
	}

	public TextView getLeftTextView() {
		return left_text_tv;
	}

	/**
	 * Returns the same EditText as getEditText, typed as a TextView.
	 */
	public TextView getRightTextView() {
		return right_text_et;
	}

	public CheckBox getCheckBox() {
		return right_cb;
	}
}
