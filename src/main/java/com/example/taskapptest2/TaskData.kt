/*
 * Declares an empty class with no constructor parameters or members.
 */
package com.example.taskapptest2

class TaskData
