/*
 * Renders a card-code input row. The holder finds an edit field and a confirm button. bind adds a
 * filter that strips line breaks and a click handler that copies non-empty typed text into the
 * UserCardInputData and passes that same object to the presenter listener. unbind clears the
 * listeners and texts so a reused view starts blank. On every bind the constructor's focus tag
 * goes to setFocusView together with the input field.
 */
package app.presenter2;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.UserCardInputData;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.presenter.ItemListener;
import kotlin.text.StringsKt;

/**
 * 卡密输入界面的显示
 */

public final class CardInputPresenter extends CardPresenter {

    public final String focusTag;

    public CardInputPresenter(String focusTag) {
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_list_card_input_view;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new CardInputPresenter.CardInputHolder(view);
    }

    public final String getFocusTag() {
        return this.focusTag;
    }

    public final class CardInputHolder extends BaseViewHolder {

        public final EditText inputView;
        public final TextView confirmButton;
        private final CharSequence confirmLabel;

        public CardInputHolder(View view) {
            super(view);
            this.inputView = (EditText) view.findViewById(R.id.clci_etv_input);
            this.confirmButton = (TextView) view.findViewById(R.id.clci_tv_okbtn);
            // Reads the button's label from the layout once, because unbind sets the text to null
            // and bind has to put this label back.
            this.confirmLabel = this.confirmButton != null ? this.confirmButton.getText() : null;
        }

        @Override
        public void bind(final Object data) {
            // Any other data type returns at once, and the views keep whatever state unbind left.
            if (!(data instanceof UserCardInputData)) {
                return;
            }
            this.setFocusView(this.inputView, CardInputPresenter.this.getFocusTag());
            EditText input = this.inputView;
            if (input != null) {
                // setFilters replaces the whole filter array, so this newline filter is the only
                // filter active on the field.
                input.setFilters(new InputFilter[]{new CardInputHolder.NewlineFilter()});
            }

            TextView button = this.confirmButton;
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        EditText inputView = CardInputHolder.this.inputView;
                        Editable text = inputView != null ? inputView.getText() : null;
                        CharSequence content = text;
                        // String.valueOf turns a null Editable into the text "null", not an empty
                        // string.
                        String inputText = String.valueOf(content);
                        // Empty input does nothing: no text is stored and the listener is not
                        // called.
                        if (!TextUtils.isEmpty(inputText)) {
                            ((UserCardInputData) data).setInput_content(inputText);
                            ItemListener listener = CardInputHolder.this.getPresenterListener();
                            if (listener != null) {
                                // The listener gets the same data object, which now carries the
                                // typed text in input_content.
                                listener.onItemClick(data);
                            }
                        }
                    }
                });
            }

            button = this.confirmButton;
            if (button != null) {
                // Puts back the label captured in the constructor, which unbind had set to null.
                button.setText(this.confirmLabel);
                ExtensionUtilKt.setTouchClickListener(button);
            }
        }

        @Override
        public void unbind() {

            TextView button = this.confirmButton;
            if (button != null) {
                button.setOnFocusChangeListener(null);
            }
            button = this.confirmButton;
            if (button != null) {
                button.setOnClickListener(null);
            }
            EditText input = this.inputView;
            if (input != null) {
                // Clears the typed text so the next bound item does not show the previous input.
                input.setText(null);
            }

            button = this.confirmButton;
            if (button != null) {
                button.setText(null);
            }

        }

        /**
         * Strips line breaks from the typed text.
         */
        public final class NewlineFilter implements InputFilter {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returns the whole source with every "\n" removed, and this always replaces the
                // inserted text. Pasting "AB\nCD" inserts "ABCD", and a lone Enter key ("\n")
                // inserts an empty string, so a line break never reaches the field.
                return StringsKt.replace(String.valueOf(source), "\n", "", false);
            }
        }
    }
}
