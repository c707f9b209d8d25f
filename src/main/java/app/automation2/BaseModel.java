/*
 * Empty abstract base class, so subclasses gain only the shared type.
 */
package app.automation2;

public abstract class BaseModel {
}
