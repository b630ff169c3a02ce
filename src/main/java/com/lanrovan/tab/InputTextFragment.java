/*
 * A fragment that edits a single line of text. Each setter stores its option in a field and also
 * applies it to the EditText if the view exists. onCreateView reapplies every stored option, so
 * the setters work whether they are called before or after the view is created. getLabel reports
 * the stored text.
 */
package com.lanrovan.tab;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class InputTextFragment extends ChooseItemBaseFragment {
    /**
     * Null until onCreateView; every setter checks for this.
     */
    private EditText editText = null;
    String text;
    /**
     * Zero or below means no length filter is installed.
     */
    private int maxLength = 0;
    private boolean singleLine = false;
    private boolean selectAllOnFocus = false;

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (0 < this.maxLength && editText != null)
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.maxLength) });
    }

    public final void setText(String text) {
        this.text = text;
        if (editText != null) editText.setText(this.text);
    }

    public final void setSingleLine() {
        singleLine = true;
        if (editText != null) editText.setSingleLine(singleLine);
    }

    @Override
    public final String getLabel() {
        // Never returns null; unset text is reported as "".
        return text == null ? "" : text;
    }

    public final void setSelectAllOnFocus() {
        selectAllOnFocus = true;
        if (editText != null) editText.setSelectAllOnFocus(selectAllOnFocus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.input_text, container, false);
        editText = (EditText) v.findViewById(R.id.etText);
        if (0 < maxLength)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The watcher is attached before the initial setText, so it also sees the preset text.
        editText.addTextChangedListener(new InputTextWatcher(this));
        if (text != null) editText.setText(text);
        editText.setSingleLine(singleLine);
        editText.setSelectAllOnFocus(selectAllOnFocus);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the EditText is still attached, before the view is torn
        // down.
        TabUtils.hideKeyboard(getActivity(), editText);
        super.onDestroyView();
    }
}
