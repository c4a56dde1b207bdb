/*
 * Task is a plain holder that pairs an integer task code with a map of parameters, so that one
 * object can carry any kind of work request.
 */
package com.peltevio.weatherplus.logic;

import java.util.Map;

public class Task {

	/**
	 * The codes are the distinct values 0 to 9. The constructor and the setter accept any int, so
	 * no check ties taskID to this list.
	 */
	public static final int TASK_GET_CITYID = 0;
	public static final int TASK_GET_FOUR_FIVE_FORECAST = 1;
	public static final int TASK_GET_CITY_LIST = 2;
	public static final int TASK_GET_FORECAST_FROM_DATEBASE = 3;
	public static final int TASK_REFRESH_CITY_LIST = 4;
	public static final int TASK_DELETE_CITY = 5;
	public static final int TASK_AUTO_UPDATE = 6;
	public static final int TASK_WIDGET_UPDAT_TIME = 7;
	public static final int TASK_SHOW_PUPOWINDOWS = 8;
	public static final int TASK_AUTO_POSITIONING = 9;

	private int taskID;
	/**
	 * This is a raw Map, so its keys and value types are unchecked. Whoever builds a Task and
	 * whoever reads it must agree on them.
	 */
	private Map taskParam;

	public Task(int taskID, Map taskParam) {
		this.taskID = taskID;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public Map getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(Map taskParam) {
		this.taskParam = taskParam;
	}

}
