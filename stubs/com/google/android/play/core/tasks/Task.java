// Stand-in for Play Core's Task (stubs/): a finished successful result;
// success listeners run on the main thread, as with the real library.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    /** A task that succeeded with {@code result} (used by the other stand-ins). */
    @NonNull
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    @NonNull
    public Task<T> addOnSuccessListener(@NonNull OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
