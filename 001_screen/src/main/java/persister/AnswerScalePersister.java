package persister;

import entity.AnswerScale;
import entity.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * (Koordiniert) Datenbankzugriffe auf Tabellen vom Typ AnswerScale.
 */
public class AnswerScalePersister extends BasePersister<AnswerScale> {
	
	AnswerScalePersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		return AnswerScale.class;
	}

	@Override
	public String getNameFieldName() {
		return "ScaleName";
	}

	@Override
	public String getNumberFieldName() {
		return "ScaleNo";
	}
	
	public long getNextAvailableAnswerScaleNo(Test test) {
		return getNextAvailableNumber("ScaleNo", test);
	}

	/**
	 * The scale is given the next free number in the destination test before insert; the old
	 * number and test id are read first so its points can still be found and copied.
	 */
	public void importAnswerScale(AnswerScale ascale, Test destTest) {
		long sourceScaleNo = ascale.dbScaleNo;
		long sourceTestId = ascale.dbTestId;
		// calculate new scale id
		long destScaleNo = getNextAvailableAnswerScaleNo(destTest);
		ascale.dbScaleNo = destScaleNo;
		List l = new ArrayList();
		l.add(ascale);
		// store the answerscale
		this.insertMany(l, destTest.dbId);
		// and all its scale points...
		AnswerScalePointPersister aspp = persisterFactory
				.getAnswerScalePointPersister();
		aspp.importAnswerScalePoints(sourceTestId, sourceScaleNo,
				destTest.dbId, destScaleNo);
	}

	/**
	 * Before deleting a scale we must delete all scalepoints that are related
	 * to it.
	 */
	@Override
	public void delete(AnswerScale e) {
		persisterFactory.getAnswerScalePointPersister().deleteAllOfScale(e);
		super.delete(e);
	}

}
