/*
 * Themed dialog with copy and delete buttons that forwards each tap to an IOnClickListener and
 * then closes. The delete button is made visible only when the caller asks for it; otherwise it
 * keeps the visibility its layout declares.
 */
package com.elveza.www.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elveza.www.R;

public class CircleDialog extends Dialog implements View.OnClickListener{

	private boolean showDelete;
	private IOnClickListener iOnclicklistener;
	private Button copy,delete;

	public CircleDialog(Context context, boolean showDelete, IOnClickListener listener) {
		this(context, R.style.CircleDialogStyle, showDelete, listener);
	}

	public CircleDialog(Context context, int theme, boolean showDelete, IOnClickListener listener) {
		super(context, theme);
		this.showDelete = showDelete;
		this.iOnclicklistener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_dialog_layout);
        copy = (Button)findViewById(R.id.copy);
        delete = (Button)findViewById(R.id.delete);
        copy.setOnClickListener(this);
        delete.setOnClickListener(this);
        if (showDelete){
        	delete.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		// The listener given to the constructor must be non-null. Each tap calls it first and
		// dismisses afterwards, so the callback runs while the dialog is still showing.
		case R.id.copy: 
		    iOnclicklistener.clickCopy();
			dismiss();
		    break;
		case R.id.delete:
			iOnclicklistener.clickDelete();
			dismiss();
		    break;
		}
	}

	/**
	 * Callbacks the owner implements; one fires per button tap.
	 */
	public interface IOnClickListener{
		public void clickCopy();
		public void clickDelete();
	}
}
