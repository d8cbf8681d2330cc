/*
 * Drives a repeating tick: each run increments the service's count, passes it to actions, and
 * reposts the service's runnable after delaysec.
 */
package uts.sdk.modules.utsTimer

import io.dcloud.uts.plus

open class AddRunnable (timerService: TimerService) : Runnable {
    open lateinit var timerService:TimerService
    init{
        this.timerService = timerService
    }
    override fun run() {
        // Rescheduling stops once handler is null or delaysec is zero or negative.
        if(this.timerService.handler!= null && (this.timerService.delaysec!!)>0){
            this.timerService.count =  this.timerService.count.plus(1)
            this.timerService.actions(this.timerService.count)
            this.timerService.handler!!.postDelayed(this.timerService.runnable!!,this.timerService.delaysec!!)
        }
    }

}
