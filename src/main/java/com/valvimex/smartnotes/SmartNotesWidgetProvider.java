/*
 * Rebuilds each placed widget of this provider by calling AppStore.buildWidgetViews once per
 * widget id; an empty id array updates nothing.
 */
package com.valvimex.smartnotes;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import store.AppStore;

public final class SmartNotesWidgetProvider extends AppWidgetProvider {
  @Override
  public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    for (int appWidgetId : appWidgetIds) {
      appWidgetManager.updateAppWidget(appWidgetId, AppStore.buildWidgetViews(context));
    }
  }
}
