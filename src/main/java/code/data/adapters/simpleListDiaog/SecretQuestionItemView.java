/*
 * A row view for one secret question. setModel stores the item and writes its question text into
 * the textQuestion child view. The listener field only holds what setListener gives it and is
 * handed back by getListener. The three constructors cover creation from code and inflation from
 * XML, with or without a default style.
 */
package code.data.adapters.simpleListDiaog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.base.BaseConstraintView;

import app.attributes.ResourceIds;

import app.lockscreen.view.ModelView;

public final class SecretQuestionItemView extends BaseConstraintView implements ModelView<SecretQuestionItem> {

    private final String TAG = SecretQuestionItemView.class.getSimpleName();
    private SecretQuestionItem model;
    private ModelView.ModelListener listener;

    public SecretQuestionItem getModel() {
        return model;
    }

    @Override
    public void setModel(SecretQuestionItem model) {
        this.model = model;
        // A null model is stored but the text view is left as it was; the lookup relies on a child
        // with id ResourceIds.textQuestion in this view's hierarchy.
        if (model != null) {
            ((AppCompatTextView) findViewById(ResourceIds.textQuestion)).setText(model.getQuestion());
        }
    }

    @Override
    public void prepareView() {
    }

    public ModelView.ModelListener getListener() {
        return listener;
    }

    @Override
    public void setListener(ModelView.ModelListener listener) {
        this.listener = listener;
    }

    public final String getTAG() {
        return TAG;
    }

    public SecretQuestionItemView(Context context) {
        super(context);
    }

    public SecretQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretQuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
