package com.dalveren.sc.common.bean.event;

/** Root of the events posted on the LiveDataBus; observers of it receive every event. */
public class BaseEvent {
}
