package unnamed;

/**
 * The training mode of a student.
 */
public class TrainModeInfo extends BaseEntity {
}
