/*
 * A view bound to a model of type T, reporting item events to a listener.
 */
package app.lockscreen.view;

public interface ModelView<T> {

    public interface ModelListener {
        void onItemEvent(int i, Object obj);
    }

    void setListener(ModelListener modelListener);

    void setModel(T t);
}
