// Stand-in for Google Play services' Task (stubs/): a finished result or failure;
// listeners added to it run on the main thread, as with the real SDK.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that succeeded with {@code result} (used by the other stand-ins). */
    @NonNull
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** A task that failed with {@code exception} (used by the other stand-ins). */
    @NonNull
    public static <T> Task<T> forException(@NonNull Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) {
            // A plain RuntimeException here; the real Task throws RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public <X extends Throwable> T getResult(@NonNull Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }

    @NonNull
    public Task<T> addOnCompleteListener(@NonNull OnCompleteListener<T> listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    /** Activity-scoped: not delivered once the activity has been destroyed. */
    @NonNull
    public Task<T> addOnCompleteListener(@NonNull Activity activity, @NonNull OnCompleteListener<T> listener) {
        post(() -> {
            // Only a destroyed activity blocks delivery here; the real SDK already drops the
            // listener when the activity stops.
            if (!activity.isDestroyed()) {
                listener.onComplete(this);
            }
        });
        return this;
    }

    @NonNull
    public Task<T> addOnSuccessListener(@NonNull OnSuccessListener<? super T> listener) {
        if (exception == null) {
            post(() -> listener.onSuccess(result));
        }
        return this;
    }

    @NonNull
    public Task<T> addOnFailureListener(@NonNull OnFailureListener listener) {
        if (exception != null) {
            post(() -> listener.onFailure(exception));
        }
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
