package session;

/** Marks a unit of session work. */
public interface Task {
}
