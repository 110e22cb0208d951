package cobblemon.snap.tasks;

/**
 * What advances a task. Sent by name in SyncTasksPacket and read by name from tasks.json.
 */
public enum TaskTriggerType {
    PHOTO_SPECIES,
    PHOTO_ANY,
    PHOTO_SHINY,
    PHOTO_LEGENDARY,
    PHOTO_MEGA,
    PHOTO_DYNAMAX,
    PHOTO_GIGANTAMAX,
    PHOTO_SLEEPING,
    PHOTO_POSE,
    PHOTO_ACTIVITY,
    CAPTURE_SPECIES,
    DEFEAT_SPECIES,
    COMPLETE_PERCENT,
    COLLECT_ITEM
}
