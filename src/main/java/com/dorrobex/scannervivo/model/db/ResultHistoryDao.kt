/*
 * Keeps a table of past recognitions in a local SQLite file. insertHistoryItem maps a
 * ResultHistoryTableBean to one row, and queryHistoryByType maps rows back into new beans. The
 * helper creates the table on the first open, which happens at the first call to either method.
 * SQLite fills the id column, and no bean ever holds it.
 */
package com.dorrobex.scannervivo.model.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Stores history rows in the app's SQLite database. The context is only used when the database
 * is first opened.
 */
class ResultHistoryDao(context: Context?) {

    private val helper = object : SQLiteOpenHelper(context, "result_history.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE result_history (id INTEGER PRIMARY KEY AUTOINCREMENT, local_path TEXT, title TEXT, type INTEGER, result TEXT, time INTEGER)")
        }

        // The version is fixed at 1, so this step has no schema change to apply.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun insertHistoryItem(bean: ResultHistoryTableBean) {
        val values = ContentValues().apply {
            put("local_path", bean.localPath)
            put("title", bean.title)
            put("type", bean.type)
            put("result", bean.result)
            put("time", bean.time)
        }
        helper.writableDatabase.insert("result_history", null, values)
    }

    /**
     * Rows of the given type, newest first.
     */
    fun queryHistoryByType(type: Int): List<ResultHistoryTableBean> {
        val list = mutableListOf<ResultHistoryTableBean>()
        // The type is passed as a bound argument, and time DESC puts the newest row first. The use
        // block closes the cursor even if reading throws.
        helper.readableDatabase.query("result_history", null, "type = ?", arrayOf(type.toString()), null, null, "time DESC").use {
            while (it.moveToNext()) {
                list.add(ResultHistoryTableBean().apply {
                    localPath = it.getString(it.getColumnIndexOrThrow("local_path"))
                    title = it.getString(it.getColumnIndexOrThrow("title"))
                    this.type = it.getInt(it.getColumnIndexOrThrow("type"))
                    result = it.getString(it.getColumnIndexOrThrow("result"))
                    time = it.getLong(it.getColumnIndexOrThrow("time"))
                })
            }
        }
        return list
    }
}
