/* native-lib: BroadcastSchedulePresenter loads this library and calls nothing in it. */
