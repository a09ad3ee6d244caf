/*
 * Returns a new ListRemoteViewsFactory, built from the application and the incoming intent, each
 * time the widget host asks for the factory that fills a collection widget.
 */
package com.fenvaro.note2.widget.provider.service

import android.app.Application
import android.content.Intent
import android.widget.RemoteViewsService

import com.fenvaro.note2.widget.provider.factory.ListRemoteViewsFactory

class ListWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        val application: Application = application
        return ListRemoteViewsFactory(application, intent)
    }
}
