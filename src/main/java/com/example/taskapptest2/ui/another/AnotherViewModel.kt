/*
 * Holds a fixed placeholder message in mutable LiveData.
 */
package com.example.taskapptest2.ui.another

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AnotherViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This hasn't been implemented yet"
    }
    /**
     * Exposed only as read-only LiveData, so observers cannot change the value.
     */
    val text: LiveData<String> = _text
}
