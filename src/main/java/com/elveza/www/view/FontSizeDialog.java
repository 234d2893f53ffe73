/*
 * Builds and shows a font-size picker dialog whose small, normal and large radio buttons reflect
 * the value stored by SharedPreferencesUtils. Callers must chain Builder() first, then the button
 * setters, then show(), because Builder creates the dialog and finds the views the other methods
 * use. Each radio change is written to preferences at once. The negative button restores the size
 * read in Builder, while the positive button keeps the latest choice.
 */
package com.elveza.www.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.www.R;
import com.elveza.www.util.SharedPreferencesUtils;

public class FontSizeDialog implements RadioGroup.OnCheckedChangeListener{
	
	private Context context;
	private Dialog dialog;
	private LinearLayout layout_bg;
	private Display display;
	private RadioGroup mRadioGroup;
	private RadioButton largeButton;
	private RadioButton normalButton;
	private RadioButton smallButton;
	private Button btn_Neg;
	private Button btn_Pos;
	
	/**
	 * The size stored when Builder ran (0 small, 1 normal, 2 large), kept as the value the
	 * negative button restores.
	 */
	private int fontSize;
	
	public FontSizeDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressLint("InflateParams")
	public FontSizeDialog Builder() {
		dialog = new Dialog(context, R.style.FontSizeDialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout,
				null);
		layout_bg = (LinearLayout) view.findViewById(R.id.layout_dialog);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_font_size);
		largeButton = (RadioButton) view.findViewById(R.id.rb_large);
		normalButton = (RadioButton) view.findViewById(R.id.rb_normal);
		smallButton = (RadioButton) view.findViewById(R.id.rb_small);
		btn_Neg= (Button) view.findViewById(R.id.btn_neg);
		btn_Pos = (Button) view.findViewById(R.id.btn_pos);
		fontSize = SharedPreferencesUtils.getFontSize(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // The listener is attached before the initial check, so pre-selecting the saved option
        // writes that same value back once.
        mRadioGroup.setOnCheckedChangeListener(this);
		// 0: small, 1: normal, 2: large
		if (fontSize == 0) {
			smallButton.setChecked(true);
		} else if (fontSize == 1) {
			normalButton.setChecked(true);	
		} else {
			// Any stored value other than 0 or 1 selects large.
			largeButton.setChecked(true);	
		}

		// The dialog is 85% of the display width, so 1080 px gives 918 px. The -2 is WRAP_CONTENT,
		// so the height follows the content.
		layout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), -2));
		return this;
	}
	
	public FontSizeDialog setNegativeButton(final View.OnClickListener listener){
		btn_Neg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The caller's listener runs first. The size from Builder is then saved again,
				// undoing any radio changes made while the dialog was open.
				listener.onClick(view);
				SharedPreferencesUtils.setFontSize(context,fontSize);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	public FontSizeDialog setPositiveButton(final View.OnClickListener listener){
		btn_Pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No preference write is needed here, because the last radio change has already
				// been saved.
				listener.onClick(view);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	public void show(){
		dialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group,int checkedId) {
		// The three radio ids map to 0, 1 and 2; checks from any other id are ignored.
		switch(checkedId){
		case R.id.rb_small:
			SharedPreferencesUtils.setFontSize(context,0);
			break;
		case R.id.rb_normal:
			SharedPreferencesUtils.setFontSize(context,1);
			break;
		case R.id.rb_large:
			SharedPreferencesUtils.setFontSize(context,2);
			break;
		}
	}
}
