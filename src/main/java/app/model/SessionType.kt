/*
 * Session kinds with integer codes: Session is 1 and PreMeeting is 2.
 */
package app.model

enum class SessionType(val value: Int) {
    Session(1),
    PreMeeting(2)
}
