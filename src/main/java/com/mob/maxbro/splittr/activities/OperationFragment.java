/*
 * Base fragment for the operation screens: clearData, addExpense and calculate each forward to the
 * OnOperationCalled set through setOperationsCalled. A subclass must register a listener before
 * these are called, or operationCalled is still null. The context is passed through LanguageHelper
 * when the fragment attaches, and resources are updated again on each resume.
 */
package com.mob.maxbro.splittr.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mob.maxbro.splittr.helpers.LanguageHelper;

public abstract class OperationFragment extends Fragment {

    protected OnOperationCalled operationCalled;

    //General code that any of the operations should share with each other

    interface OnOperationCalled {
        void onClearData();
        void onAddExpense();
        void onCalculate();
    }

    public void clearData() {
        operationCalled.onClearData();
    }

    public void addExpense() {
        operationCalled.onAddExpense();
    }

    public void calculate() {
        operationCalled.onCalculate();
    }

    @Override
    public void onAttach(Context context) {
        context = LanguageHelper.wrapContext(context);
        super.onAttach(context);
    }

    // updates language in each fragment
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            LanguageHelper.updateResources(getActivity());
    }

    /**
     * Subclasses pass the listener that the three forwarding methods call.
     */
    protected void setOperationsCalled(OnOperationCalled operationsCalled) {
        this.operationCalled = operationsCalled;
    }
}
