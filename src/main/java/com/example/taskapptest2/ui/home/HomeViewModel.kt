/*
 * Holds home-screen state as LiveData: a fixed greeting text, and a user name that has no value
 * until setUserName is called.
 */
package com.example.taskapptest2.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text

    private val _userName = MutableLiveData<String>()
    val userName: LiveData<String>
        get() = _userName

    fun setUserName(name: String) {
        // Setting value directly must happen on the main thread.
        _userName.value = name
    }
}
