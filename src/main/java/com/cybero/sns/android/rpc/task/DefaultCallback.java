package com.cybero.sns.android.rpc.task;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.ErrorToaster;

/**
 * Callback base that answers every error with a toast built by ErrorToaster from the exception;
 * subclasses supply only onResponse.
 */
public abstract class DefaultCallback<T> implements Callback<T> {
    @Override
    public void onError(int requestCode, Result<T> result) {
        ErrorToaster.showToast(Anywhered.getContext(), result.error);
    }
}
