/*
 * Interface for anything that can report whether it is ready.
 */
package au.com.welvavan.evie.Models;

public interface ReadyCheck
{
	boolean isReady();
}
