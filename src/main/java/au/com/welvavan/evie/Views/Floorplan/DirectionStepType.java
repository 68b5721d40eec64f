/*
 * Kinds of movement a direction step can have; a step's type selects its icon.
 */
package au.com.welvavan.evie.Views.Floorplan;

public enum DirectionStepType
{
    WALK, ESCALATOR, ELEVATOR
}
