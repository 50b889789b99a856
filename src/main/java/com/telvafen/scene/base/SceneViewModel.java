/*
 * Base view model whose network work goes through the instance returned by
 * SceneServiceMediator.sharedInstance(), and which does nothing when a task result is handed to
 * paddingResult.
 */
package com.telvafen.scene.base;

import com.telvafen.scene.network.SceneServiceMediator;
import com.telvafen.taco.mvvm.ViewModel;
import com.telvafen.taco.networkservice.ServiceMediator;
import com.telvafen.taco.tasktool.TaskToken;

public class SceneViewModel extends ViewModel {

    @Override
    public ServiceMediator getServiceMediator() {
        return SceneServiceMediator.sharedInstance();
    }

    @Override
    public void paddingResult(TaskToken token) {

    }
}
