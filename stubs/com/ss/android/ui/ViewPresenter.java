// Stand-in for the maker's UI library ViewPresenter (com.ss.android.ui), which no registry serves:
// binds a data item to a view and releases it again.
package com.ss.android.ui;

public abstract class ViewPresenter {
    public abstract void bind(Object data);

    public abstract void unbind();

    /** Hands the data on to another presenter. */
    protected void passBind(ViewPresenter presenter, Object data) {
        if (presenter != null) {
            presenter.bind(data);
        }
    }
}
