package com.evdenex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a task is being executed, so the process keeps a started service during the task.
 */
public class TaskService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
