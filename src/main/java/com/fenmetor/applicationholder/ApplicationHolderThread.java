/*
 * Background thread that, about once a second while any package is accepted, reads the foreground
 * task and reacts when that task changes. A change to an accepted package is pushed onto a stack;
 * a change to anything else relaunches the package on top of the stack, or an arbitrary accepted
 * one if the stack is empty. The accepted set, the stack and the last task are read and changed
 * under the lock on the set. After an interrupt the loop ends and notifies on the thread object,
 * waking the waiter in ApplicationHolder.
 */
package com.fenmetor.applicationholder;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class ApplicationHolderThread extends Thread
{
	public static final String	LOG_TAG				= "AppHolder";

	private Context							context				= null;
	private ActivityManager					activityManager		= null;
	/**
	 * Last foreground task seen; a different id on the next tick counts as a task switch.
	 */
	private ActivityManager.RunningTaskInfo	activeTask			= null;

	private Set<String>			_acceptedPackages	= null;
	/**
	 * Accepted packages in the order they reached the foreground, with no two equal entries next
	 * to each other; the top is the one to bring back.
	 */
	private Stack<String>		_activityStack		= null;

	public ApplicationHolderThread(Context context)
	{
		super();
		this.context = context;
		
		_acceptedPackages = new HashSet<String>();
		_activityStack = new Stack<String>();
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public void addPackage(String packageName)
	{
		synchronized (_acceptedPackages)
		{
			_acceptedPackages.add(packageName);
		}
	}

	public boolean removePackage(String packageName)
	{
		boolean packageDeleted = false;
		synchronized (_acceptedPackages)
		{
			if (_acceptedPackages.remove(packageName))
			{
				// Removes every entry of the package from the stack.
				_activityStack.removeAll(Collections.singleton(packageName));
				if (activeTask != null && activeTask.topActivity != null)
				{
					String currentPackageName = activeTask.topActivity.getPackageName();
					if (currentPackageName.equals(packageName))
					{
						// Clearing the remembered task makes the next tick treat the foreground as
						// changed.
						activeTask = null;
					}
				}
				packageDeleted = true;
			}
		}
		return packageDeleted;
	}

	public int packagesCount()
	{
		int size = 0;
		synchronized (_acceptedPackages)
		{
			size = _acceptedPackages.size();
		}
		return size;
	}


	public String[] getPackages()
	{
		String[] packages = null;
		synchronized (_acceptedPackages)
		{
			packages = new String[_acceptedPackages.size()];
			_acceptedPackages.toArray(packages);
		}
		return packages;
	}

	public void run()
	{

		while (!isInterrupted())
		{
			try
			{
				sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// Catching the exception clears the interrupt flag, so it is set again; otherwise
				// the check below would miss it and the loop would keep running.
				Thread.currentThread().interrupt();
			}
			if (isInterrupted())
			{
				break;
			}
			synchronized (_acceptedPackages)
			{
				if (_acceptedPackages.size() <= 0)
				{
					continue;
				}

				
				// check active task
				List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
				ActivityManager.RunningTaskInfo currentActiveTask = null;
				if (taskInfo != null && taskInfo.size() > 0)
				{
					currentActiveTask = taskInfo.get(0);
				}
				// Also fires when either task is null, e.g. remembered id 5 and foreground id 7,
				// or no remembered task yet.
				if (activeTask == null || currentActiveTask == null || currentActiveTask.id != activeTask.id)
				{
					activeTask = currentActiveTask;
					ComponentName topActivity = activeTask != null ? activeTask.topActivity : null;
					String currentPackageName = topActivity != null ? topActivity.getPackageName() : null;
					Log.d(LOG_TAG, "Active task changed to " + currentPackageName);
					if (currentPackageName != null && _acceptedPackages.contains(currentPackageName))
					{
						String lastHome = _activityStack.size() > 0 ? _activityStack.peek() : null;
						// Returning to the package already on top pushes nothing, so it is not
						// stacked twice in a row.
						if (!currentPackageName.equals(lastHome))
						{
							_activityStack.push(currentPackageName);
						}
					}
					else
					{
						// bring back the last held application, or the first accepted one
						String homePackageName = _activityStack.size() > 0 ? _activityStack.peek() : null;
						if (homePackageName == null)
						{
							// HashSet iteration order is unspecified, so which accepted package is
							// chosen here is not fixed.
							for (String pckgName : _acceptedPackages)
							{
								homePackageName = pckgName;
								_activityStack.push(homePackageName);
								break;
							}
						}
						ApplicationHolder.startLaunchActivity(homePackageName);
					}
				}
			}
		}
		// Wakes destroyCurrentThread, which waits on this object after interrupting.
		synchronized (this)
		{
			notify();
		}
	}

}
