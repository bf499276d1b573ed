/*
 * Gives dialogs the same lifecycle as the fragment base. onCreateView builds and injects the root
 * view. onActivityCreated then calls the subclass hooks, always in the order argument, config,
 * launch. The toast and start helpers hand the host activity to Toaster, or start activities
 * through the fragment itself, so subclasses need no activity of their own.
 */
package com.quamedor.easyapp.base.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quamedor.easyapp.base.IFramework;
import com.quamedor.easyapp.base.activity.ActivityFramework;
import com.quamedor.easyapp.injection.Injection;
import com.quamedor.easyapp.misc.widgets.IDestroyable;
import com.quamedor.easyapp.misc.widgets.toast.Toaster;

/**
 * The dialog base, built like FragmentFramework: its layout and views come from the generated
 * injectors, argument(arguments), config() and launch() run once the activity is created, and
 * data goes to and comes from the host activity under the dialog's tag. destroy() dismisses it.
 */
public abstract class DialogFramework extends AppCompatDialogFragment implements IFramework, IDestroyable {
    /**
     * True only between onCreateView and onDestroyView, while the injected view fields belong to a
     * live view.
     */
    private boolean viewInitialized;

    public abstract void argument(@NonNull Bundle arguments);

    public abstract void config();

    public abstract void launch();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A result of 0 means no layout injector was found in the class chain.
        int layout = Injection.layout(this, getContext());
        // Without a layout an empty FrameLayout is the root, so the injector and the dialog still
        // get a non-null view.
        View root = layout != 0 ? inflater.inflate(layout, container, false) : new FrameLayout(getContext());

        Injection.inject(this, root);
        viewInitialized = true;

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subclass always gets a bundle, empty when none was set. argument runs before config
        // and launch, so both can use what it read.
        argument(getArguments() != null ? getArguments() : new Bundle());
        config();
        launch();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so isViewInitialized turns false as soon as the
        // injected views stop being valid.
        viewInitialized = false;
        super.onDestroyView();
    }

    /**
     * Data sent by the host activity through sendDataToFragment.
     */
    public void onReceiveDataFromActivity(@NonNull String action, @Nullable Object data) {
    }

    public void sendDataToActivity(@NonNull String action, @Nullable Object data) {
        // The data is dropped when the dialog is detached (getActivity() is null) or the host is
        // not an ActivityFramework. The dialog's tag tells the activity which fragment sent it.
        if (getActivity() instanceof ActivityFramework) {
            ((ActivityFramework) getActivity()).onReceiveDataFromFragment(getTag(), action, data);
        }
    }

    /**
     * Lets async callbacks check that the views still exist before touching them.
     */
    public boolean isViewInitialized() {
        return viewInitialized;
    }

    public void hideToast() {
        Toaster.hide(getActivity());
    }

    public void showToast(@StringRes int message) {
        Toaster.show(getActivity(), getString(message));
    }

    public void showToast(@StringRes int message, long duration) {
        Toaster.show(getActivity(), getString(message), duration);
    }

    public void showToast(String message) {
        Toaster.show(getActivity(), message);
    }

    public void showToast(String message, long duration) {
        Toaster.show(getActivity(), message, duration);
    }

    public void start(Intent intent) {
        startActivity(intent);
    }

    public void start(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void destroy() {
        // Only a dialog attached to an activity is dismissed. Allowing state loss lets destroy()
        // also run after the activity has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
