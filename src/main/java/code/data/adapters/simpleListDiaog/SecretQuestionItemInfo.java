/*
 * An adapter item that shows one SecretQuestionItem in a SecretQuestionItemView inflated from the
 * spinner dropdown row layout.
 */
package code.data.adapters.simpleListDiaog;

import code.data.adapters.base.AdapterItem;

import pro.applock.R;

public final class SecretQuestionItemInfo extends AdapterItem<SecretQuestionItem, SecretQuestionItemView> {

    @Override
    public int getLayoutRes() {
        return R.layout.spinner_dropdown_item;
    }

    public SecretQuestionItemInfo(SecretQuestionItem model) {
        super(model);
    }
}
