/*
 * A Runnable that calls onTick on the host's Handler and, unless stopped, marks itself stopped and
 * reposts one second later, so it fires once more unless setStopped(false) is called in between.
 */
package com.drasatro.common.components;

public abstract class RepeatingTask implements Runnable {

	private int count;
	
	protected RepeatingTask(HandlerHost host){
		this.host = host;
	}
	
	@Override
	public void run() {
		host.getHandler().removeCallbacks(RepeatingTask.this);
		onTick(count,stopped);
		if(!stopped)
		{
			setStopped(true);
			host.getHandler().postDelayed(RepeatingTask.this,1000);
		}
	}

	public abstract void onTick(int count,boolean stopped);
	private boolean stopped;
	private final HandlerHost host;

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
