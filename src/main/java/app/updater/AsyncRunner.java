/*
 * Runs Updater.update for the given parent on its own thread, passing true.
 */
package app.updater;

class AsyncRunner extends Thread 
{

final Updater parent;

AsyncRunner(Updater parent) 
{
super();

this.parent = parent;
}

@Override
public final void run()
{
Updater.update(parent, true);
}

}
