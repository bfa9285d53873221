package app.visual;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.peltetix.clinometer.view.ClinometerView;

import sensor.TiltSensor;

/**
 * Fragment used to display the clinometer view and managed the tilt input.
 *
 */
public class ClinometerFragment extends Fragment implements TiltSensor.Listener {

    /**
     * Assigned in onCreateView; the listener callbacks below dereference it, so they must not
     * arrive before the view exists.
     */
    public ClinometerView clinometerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(net.peltetix.clinometer.R.layout.fragment_default, container, false);

        clinometerView = view.findViewById(net.peltetix.clinometer.R.id.clinometer);

        return view;
    }

    @Override
    public void onOffsetReset() {
        clinometerView.onReferenceCleared();
    }

    @Override
    public void onAnglesChanged(float pitchValue, float rollValue) {
        clinometerView.targetTilt = pitchValue;
        clinometerView.targetAngle = rollValue;
    }

    /**
     * The locked pitch becomes the view's reference tilt and the locked roll its reference angle.
     */
    @Override
    public void onOffsetChanged(float pitchValue, float rollValue) {
        clinometerView.onReferenceSet(pitchValue, rollValue);
    }

    @Override
    public void onPause() {
        super.onPause();
        clinometerView.onReferenceCleared();
    }

}
