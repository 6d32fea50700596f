/*
 * Holds state shared by the add-assignment screens: header height, current step and task-name
 * array, each kept in a private MutableLiveData and exposed read-only, so only the setters change
 * it. Those setters assign value, so they must run on the main thread.
 */
package com.example.taskapptest2.ui.addAssignment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AddAssignmentViewModel : ViewModel() {

    private val _headerHeight = MutableLiveData<Int>()
    val headerHeight: LiveData<Int>
        get() = _headerHeight
    fun setHeaderHeightValue(height: Int) {
        _headerHeight.value = height
    }

    private val _currentStep = MutableLiveData<Int>()
    val currentStep: LiveData<Int>
        get() = _currentStep
    fun setCurrentStep(step: Int) {
        _currentStep.value = step
    }

    /**
     * Closes the soft keyboard attached to the given view's window and reads no view-model state.
     */
    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Unlike the other fields, text is exposed as MutableLiveData, so any observer may write it
     * directly.
     */
    val text = MutableLiveData<String>()

    private val _taskArray = MutableLiveData<Array<String>>()
    val taskArray : LiveData<Array<String>> = _taskArray

    fun setTaskArray(array: Array<String>) {
        _taskArray.value = array
    }
}
